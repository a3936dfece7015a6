package com.telteren.mobile.common;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that injects the members of {@link FlowManager}.
 */
public final class FlowManager$$InjectAdapter extends Binding<FlowManager> implements Provider<FlowManager>, MembersInjector<FlowManager> {
  /**
   * Dagger binding for FlowManager. The string keys must equal the fully qualified names of the
   * injected field types, or linking fails.
   */
  private Binding<AndroidBus> androidBus;
  private Binding<ConfigurationManager> configurationManager;
  private Binding<MorningstarAccountManagerHelper> accountManagerHelper;

  public FlowManager$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get() builds a new FlowManager.
    super("com.telteren.mobile.common.FlowManager", "members/com.telteren.mobile.common.FlowManager", false, FlowManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus", FlowManager.class, getClass().getClassLoader());
    configurationManager = (Binding<ConfigurationManager>) linker.requestBinding("com.telteren.mobile.common.ConfigurationManager", FlowManager.class, getClass().getClassLoader());
    accountManagerHelper = (Binding<MorningstarAccountManagerHelper>) linker.requestBinding("com.telteren.mobile.common.MorningstarAccountManagerHelper", FlowManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally get dependent values from the linker according to their
   * dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go to injectMembersBindings because FlowManager takes them as fields, not
    // constructor arguments.
    injectMembersBindings.add(androidBus);
    injectMembersBindings.add(configurationManager);
    injectMembersBindings.add(accountManagerHelper);
  }

  /**
   * Returns a fully injected instance of this binding.
   */
  @Override
  public FlowManager get() {
    // FlowManager's constructor already injects itself and registers on the bus, so the fields are
    // set before injectMembers as well.
    FlowManager result = new FlowManager();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code instance}.
   * Does nothing for fields and methods that were not requested to be
   * injected.
   */
  @Override
  public void injectMembers(FlowManager object) {
    object.androidBus = androidBus.get();
    object.configurationManager = configurationManager.get();
    object.accountManagerHelper = accountManagerHelper.get();
  }

}
