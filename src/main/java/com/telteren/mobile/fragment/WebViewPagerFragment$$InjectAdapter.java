/*
 * Lets the dependency-injection graph create a WebViewPagerFragment and fill its three @Inject
 * fields. attach must run first; it resolves the bindings for the bus, the configuration manager
 * and the URL helper by class name. getDependencies reports these bindings as member-injection
 * dependencies, get builds a fragment, and injectMembers copies each binding's value into the
 * fragment's fields.
 */
package com.telteren.mobile.fragment;

import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.MorningstarURLHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WebViewPagerFragment$$InjectAdapter extends Binding<WebViewPagerFragment> implements Provider<WebViewPagerFragment>, MembersInjector<WebViewPagerFragment> {
  private Binding<AndroidBus> androidBus;
  private Binding<ConfigurationManager> configurationManager;
  private Binding<MorningstarURLHelper> urlHelper;

  public WebViewPagerFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each call to get builds a new
    // fragment.
    super("com.telteren.mobile.fragment.WebViewPagerFragment", "members/com.telteren.mobile.fragment.WebViewPagerFragment", false, WebViewPagerFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus", WebViewPagerFragment.class, getClass().getClassLoader());
    configurationManager = (Binding<ConfigurationManager>) linker.requestBinding("com.telteren.mobile.common.ConfigurationManager", WebViewPagerFragment.class, getClass().getClassLoader());
    urlHelper = (Binding<MorningstarURLHelper>) linker.requestBinding("com.telteren.mobile.common.MorningstarURLHelper", WebViewPagerFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(androidBus);
    injectMembersBindings.add(configurationManager);
    injectMembersBindings.add(urlHelper);
  }

  @Override
  public WebViewPagerFragment get() {
    // Uses the public no-arg constructor, so the fragment has no arguments bundle until the caller
    // sets one.
    WebViewPagerFragment result = new WebViewPagerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WebViewPagerFragment object) {
    // Reads the bindings assigned in attach, so attach must have run before this is called.
    object.androidBus = androidBus.get();
    object.configurationManager = configurationManager.get();
    object.urlHelper = urlHelper.get();
  }
}
