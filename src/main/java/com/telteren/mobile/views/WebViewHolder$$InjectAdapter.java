package com.telteren.mobile.views;

import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.UserAgentHolder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing a field or method on an {@literal @}{@code Inject}-annotated type. This
 * class does double duty as a key/binding and a members injector. When used as a key/binding, it
 * represents a field or a no-args method. When used as a members injector, it represents the
 * entire injectable type hierarchy.
 */
public final class WebViewHolder$$InjectAdapter extends Binding<WebViewHolder>
    implements MembersInjector<WebViewHolder> {
  /**
   * The "members/" key marks this as a members injector, not a provider.
   */
  private Binding<UserAgentHolder> userAgentHolder;
  private Binding<AndroidBus> androidBus;
  private Binding<ConfigurationManager> configurationManager;

  /**
   * NOT_SINGLETON means each injection resolves the bindings again rather than sharing one
   * instance.
   */
  public WebViewHolder$$InjectAdapter() {
    super(null, "members/com.telteren.mobile.views.WebViewHolder", NOT_SINGLETON, WebViewHolder.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Resolves the three @Inject fields of WebViewHolder by class name when the graph is linked.
    userAgentHolder = (Binding<UserAgentHolder>) linker.requestBinding("com.telteren.mobile.common.UserAgentHolder", WebViewHolder.class, getClass().getClassLoader());
    androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus", WebViewHolder.class, getClass().getClassLoader());
    configurationManager = (Binding<ConfigurationManager>) linker.requestBinding("com.telteren.mobile.common.ConfigurationManager", WebViewHolder.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies unless this binding is a
   * members injector binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // The fields are needed only for member injection, so getBindings stays empty.
    injectMembersBindings.add(userAgentHolder);
    injectMembersBindings.add(androidBus);
    injectMembersBindings.add(configurationManager);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * delegating to the supertype's injector if necessary.
   */
  @Override public void injectMembers(WebViewHolder object) {
    // Assigns the fields directly, so they must stay non-private in WebViewHolder and this class
    // must stay in its package.
    object.userAgentHolder = userAgentHolder.get();
    object.androidBus = androidBus.get();
    object.configurationManager = configurationManager.get();
  }
}
