/*
 * Fills the four injected fields of MorningstarWebViewClient for Dagger's runtime graph, without
 * constructing the client. attach asks the Linker for each dependency's binding by its fully
 * qualified type key. getDependencies reports those bindings as members-injection dependencies so
 * the graph can link and validate them. injectMembers then reads each binding's current value into
 * the matching package-visible field. attach must run before injectMembers, because the binding
 * fields start out null.
 */
package com.telteren.mobile.webkit;

import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.TokenManager;
import com.telteren.mobile.common.TokenRefreshManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link MorningstarWebViewClient}'s members.
 *
 */
public final class MorningstarWebViewClient$$InjectAdapter extends Binding<MorningstarWebViewClient>
    implements MembersInjector<MorningstarWebViewClient>
{
  private Binding<AndroidBus> androidBus;
  private Binding<ConfigurationManager> configurationManager;
  private Binding<TokenManager> tokenManager;
  private Binding<TokenRefreshManager> tokenRefreshManager;

  public MorningstarWebViewClient$$InjectAdapter()
  {
    // A null provide key with a members key means this binding can only inject into an existing
    // instance and never create one; false marks it as not a singleton.
    super(null, "members/com.telteren.mobile.webkit.MorningstarWebViewClient", false,
        MorningstarWebViewClient.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    // The client class is passed as the requiring class, and this adapter's own class loader
    // resolves each key.
    androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus",
        MorningstarWebViewClient.class, getClass().getClassLoader());
    configurationManager = (Binding<ConfigurationManager>) linker.requestBinding(
        "com.telteren.mobile.common.ConfigurationManager", MorningstarWebViewClient.class,
        getClass().getClassLoader());
    tokenManager = (Binding<TokenManager>) linker.requestBinding("com.telteren.mobile.common.TokenManager",
        MorningstarWebViewClient.class, getClass().getClassLoader());
    tokenRefreshManager = (Binding<TokenRefreshManager>) linker.requestBinding(
        "com.telteren.mobile.common.TokenRefreshManager", MorningstarWebViewClient.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(androidBus);
    injectMembersBindings.add(configurationManager);
    injectMembersBindings.add(tokenManager);
    injectMembersBindings.add(tokenRefreshManager);
  }

  /**
   * Every field is overwritten on each call, so injecting the same object twice replaces the
   * earlier values.
   */
  @Override
  public void injectMembers(MorningstarWebViewClient object)
  {
    object.androidBus = androidBus.get();
    object.configurationManager = configurationManager.get();
    object.tokenManager = tokenManager.get();
    object.tokenRefreshManager = tokenRefreshManager.get();
  }
}
