/*
 * Lets the Dagger object graph fill the four @Inject fields of a TokenManager that was built
 * elsewhere. attach resolves one binding per field through the Linker. getDependencies reports
 * those bindings so the graph can link and check them. injectMembers then reads each binding and
 * assigns the matching package-private field. attach must run before injectMembers, because the
 * binding fields stay null until then.
 */
package com.telteren.mobile.common;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding to inject instances of TokenManager, which has
 * @Inject-annotated members.
 */
public final class TokenManager$$InjectAdapter extends Binding<TokenManager>
    implements MembersInjector<TokenManager> {
  private Binding<MorningstarAccountManagerHelper> accountManagerHelper;
  private Binding<UserAgentHolder> userAgentHolder;
  private Binding<ConfigurationManager> configurationManager;
  private Binding<AndroidBus> androidBus;

  public TokenManager$$InjectAdapter() {
    // A null provide key registers members injection only, so the graph never constructs a
    // TokenManager itself; false marks the binding as not a singleton.
    super(null, "members/com.telteren.mobile.common.TokenManager", false, TokenManager.class);
  }

  @Override public void attach(Linker linker) {
    accountManagerHelper = (Binding<MorningstarAccountManagerHelper>) linker.requestBinding(
        "com.telteren.mobile.common.MorningstarAccountManagerHelper", TokenManager.class, getClass().getClassLoader());
    userAgentHolder = (Binding<UserAgentHolder>) linker.requestBinding(
        "com.telteren.mobile.common.UserAgentHolder", TokenManager.class, getClass().getClassLoader());
    configurationManager = (Binding<ConfigurationManager>) linker.requestBinding(
        "com.telteren.mobile.common.ConfigurationManager", TokenManager.class, getClass().getClassLoader());
    androidBus = (Binding<AndroidBus>) linker.requestBinding(
    		"com.telteren.mobile.common.AndroidBus", TokenManager.class, getClass().getClassLoader());
  }

  /**
   * All four bindings go into the members-injection set and none into getBindings, because this
   * adapter only fills fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountManagerHelper);
    injectMembersBindings.add(userAgentHolder);
    injectMembersBindings.add(configurationManager);
    injectMembersBindings.add(androidBus);
  }

  @Override public void injectMembers(TokenManager object) {
    object.accountManagerHelper = accountManagerHelper.get();
    object.userAgentHolder = userAgentHolder.get();
    object.configurationManager = configurationManager.get();
    object.androidBus = androidBus.get();
  }
}
