/*
 * Lets the Dagger object graph both create a WebSessionManager and fill its four @Inject fields.
 * attach resolves one binding per field through the Linker. getDependencies reports those bindings
 * for linking and checking. get builds an instance with the no-argument constructor and then calls
 * injectMembers, which reads each binding and assigns the matching package-private field. attach
 * has to run before get or injectMembers, because the binding fields are null until then.
 */
package com.telteren.mobile.common;

import com.telteren.mobile.service.MorningstarUserClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject instances of WebSessionManager, which has
 * @Inject-annotated members.
 */
public final class WebSessionManager$$InjectAdapter extends Binding<WebSessionManager>
    implements Provider<WebSessionManager>, MembersInjector<WebSessionManager> {
  private Binding<MorningstarAccountManagerHelper> accountManagerHelper;
  private Binding<UserAgentHolder> userAgentHolder;
  private Binding<AndroidBus> androidBus;
  private Binding<MorningstarUserClient> userClient;

  public WebSessionManager$$InjectAdapter() {
    // A non-null provide key lets other bindings request a WebSessionManager itself; false marks
    // the binding as not a singleton, so each get call builds a new instance.
    super("com.telteren.mobile.common.WebSessionManager", "members/com.telteren.mobile.common.WebSessionManager", false,
        WebSessionManager.class);
  }

  @Override public void attach(Linker linker) {
    androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus", WebSessionManager.class,
        getClass().getClassLoader());
    userClient = (Binding<MorningstarUserClient>) linker.requestBinding("com.telteren.mobile.service.MorningstarUserClient", WebSessionManager.class,
    	getClass().getClassLoader());
    accountManagerHelper = (Binding<MorningstarAccountManagerHelper>) linker.requestBinding("com.telteren.mobile.common.MorningstarAccountManagerHelper",
        WebSessionManager.class, getClass().getClassLoader());
    userAgentHolder = (Binding<UserAgentHolder>) linker.requestBinding("com.telteren.mobile.common.UserAgentHolder", WebSessionManager.class,
        getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(androidBus);
    injectMembersBindings.add(userClient);
    injectMembersBindings.add(accountManagerHelper);
    injectMembersBindings.add(userAgentHolder);
  }

  @Override public WebSessionManager get() {
    WebSessionManager result = new WebSessionManager();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(WebSessionManager object) {
    object.androidBus = androidBus.get();
    object.userClient = userClient.get();
    object.accountManagerHelper = accountManagerHelper.get();
    object.userAgentHolder = userAgentHolder.get();
  }
}
