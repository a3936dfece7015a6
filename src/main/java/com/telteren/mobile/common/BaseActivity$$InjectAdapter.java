/*
 * Dagger binding that builds a BaseActivity and fills its five injected fields. attach looks up
 * each dependency's binding through the Linker by key string. getDependencies reports those
 * bindings so the graph can link and validate them. get constructs a new instance and then runs
 * injectMembers, which assigns each field from its binding. attach must run before get or
 * injectMembers, because the binding fields stay null until it does.
 */
package com.telteren.mobile.common;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity>
        implements Provider<BaseActivity>, MembersInjector<BaseActivity> {
    private Binding<AndroidBus> androidBus;
    private Binding<ConfigurationManager> configurationManager;
    private Binding<TokenManager> tokenManager;
    private Binding<MorningstarAccountManagerHelper> accountManagerHelper;
    private Binding<MorningstarURLHelper> urlHelper;

    public BaseActivity$$InjectAdapter() {
        // Arguments are the provider key, the members-injection key with its "members/" prefix,
        // the singleton flag set to false, and the class reported as requiring the binding.
        super("com.telteren.mobile.common.BaseActivity", "members/com.telteren.mobile.common.BaseActivity", false,
                BaseActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified class names, and BaseActivity.class is passed as the requester
        // for error reporting. The cast is unchecked because requestBinding returns an untyped
        // binding.
        androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus",
                BaseActivity.class, getClass().getClassLoader());
        configurationManager = (Binding<ConfigurationManager>) linker.requestBinding("com.telteren.mobile.common.ConfigurationManager",
                BaseActivity.class, getClass().getClassLoader());
        tokenManager = (Binding<TokenManager>) linker.requestBinding("com.telteren.mobile.common.TokenManager",
                BaseActivity.class, getClass().getClassLoader());
        accountManagerHelper = (Binding<MorningstarAccountManagerHelper>) linker.requestBinding("com.telteren.mobile.common.MorningstarAccountManagerHelper",
                BaseActivity.class, getClass().getClassLoader());
        urlHelper = (Binding<MorningstarURLHelper>) linker.requestBinding("com.telteren.mobile.common.MorningstarURLHelper",
                BaseActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five dependencies go into the members-injection set and none into the get set, since
        // the constructor takes no arguments.
        injectMembersBindings.add(androidBus);
        injectMembersBindings.add(configurationManager);
        injectMembersBindings.add(tokenManager);
        injectMembersBindings.add(accountManagerHelper);
        injectMembersBindings.add(urlHelper);
    }

    @Override
    public BaseActivity get() {
        // On the Android path the system creates the activity instead, and injection happens from
        // onCreate.
        BaseActivity result = new BaseActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BaseActivity object) {
        // Each field takes whatever its dependency's binding returns, so whether instances are
        // shared depends on that binding's scope.
        object.androidBus = androidBus.get();
        object.configurationManager = configurationManager.get();
        object.tokenManager = tokenManager.get();
        object.accountManagerHelper = accountManagerHelper.get();
        object.urlHelper = urlHelper.get();
    }
}
