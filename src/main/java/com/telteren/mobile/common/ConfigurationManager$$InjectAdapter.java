package com.telteren.mobile.common;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing members in the {@link com.telteren.mobile.common.ConfigurationManager} class.
 *
 */
public final class ConfigurationManager$$InjectAdapter extends Binding<ConfigurationManager> implements MembersInjector<ConfigurationManager> {
  private Binding<AndroidBus> androidBus;
  private Binding<UserAgentHolder> userAgentHolder;
  private Binding<WebSessionManager> webSessionManager;

  /**
   * No provide key is given, so this binding only injects members into instances built elsewhere.
   * The manager is constructed with an api client instead.
   */
  public ConfigurationManager$$InjectAdapter() {
    super(null, "members/com.telteren.mobile.common.ConfigurationManager", false, ConfigurationManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Dependencies are resolved by their fully qualified key; renaming a class requires matching
    // key strings here.
    androidBus = (Binding<AndroidBus>)linker.requestBinding("com.telteren.mobile.common.AndroidBus", ConfigurationManager.class, getClass().getClassLoader());
    userAgentHolder = (Binding<UserAgentHolder>)linker.requestBinding("com.telteren.mobile.common.UserAgentHolder", ConfigurationManager.class, getClass().getClassLoader());
    webSessionManager = (Binding<WebSessionManager>)linker.requestBinding("com.telteren.mobile.common.WebSessionManager", ConfigurationManager.class, getClass().getClassLoader());
  }

  /**
   * Adds the members-injection dependencies of this binding.
   *
   * @param getBindings A {@link java.util.Set} to which the dependencies of
   *      this binding should be added.
   * @param injectMembersBindings A {@link java.util.Set} to which members-injection
   *      dependencies of this binding should be added.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(androidBus);
    injectMembersBindings.add(userAgentHolder);
    injectMembersBindings.add(webSessionManager);

  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   *
   * @param object An object on which to inject dependencies.
   */
  @Override
  public void injectMembers(ConfigurationManager object) {
    // Direct field assignment, so the injected fields in ConfigurationManager must stay
    // non-private.
    object.androidBus = androidBus.get();
    object.userAgentHolder = userAgentHolder.get();
    object.webSessionManager = webSessionManager.get();

  }

}
