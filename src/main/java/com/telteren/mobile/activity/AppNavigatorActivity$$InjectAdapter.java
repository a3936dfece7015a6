/*
 * Supplies AppNavigatorActivity instances and fills their injected fields for Dagger. attach
 * resolves three bindings through the Linker, and get and injectMembers then read from them. The
 * account manager helper and the token manager go into the activity's fields, and the BaseActivity
 * members binding fills the superclass's fields.
 */
package com.telteren.mobile.activity;

import com.telteren.mobile.common.BaseActivity;
import com.telteren.mobile.common.MorningstarAccountManagerHelper;
import com.telteren.mobile.common.TokenManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider}-binding for {@code com.telteren.mobile.activity.AppNavigatorActivity}.
 */
public final class AppNavigatorActivity$$InjectAdapter extends Binding<AppNavigatorActivity> implements Provider<AppNavigatorActivity>, MembersInjector<AppNavigatorActivity> {
    /**
     * Null until attach runs; get and injectMembers depend on attach having been called first.
     */
    private Binding<MorningstarAccountManagerHelper> accountManagerHelper;
    private Binding<TokenManager> tokenManager;
    private Binding<BaseActivity> supertype;

    public AppNavigatorActivity$$InjectAdapter() {
        // The arguments are the provider key, the members key, false for not a singleton, and the
        // class that requires this binding.
        super("com.telteren.mobile.activity.AppNavigatorActivity", "members/com.telteren.mobile.activity.AppNavigatorActivity", false, AppNavigatorActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        accountManagerHelper = (Binding<MorningstarAccountManagerHelper>) linker.requestBinding("com.telteren.mobile.common.MorningstarAccountManagerHelper", AppNavigatorActivity.class, getClass().getClassLoader());
        tokenManager = (Binding<TokenManager>) linker.requestBinding("com.telteren.mobile.common.TokenManager", AppNavigatorActivity.class, getClass().getClassLoader());
        // Requested under the members key, so this binding only injects BaseActivity's fields and
        // never constructs one.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.telteren.mobile.common.BaseActivity", AppNavigatorActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // get takes no constructor arguments, so getBindings stays empty and all three bindings
        // are reported as members-injection dependencies.
        injectMembersBindings.add(accountManagerHelper);
        injectMembersBindings.add(tokenManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AppNavigatorActivity get() {
        AppNavigatorActivity result = new AppNavigatorActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppNavigatorActivity object) {
        object.accountManagerHelper = accountManagerHelper.get();
        object.tokenManager = tokenManager.get();
        // The activity's own fields are set first, then the supertype binding fills the fields
        // declared on BaseActivity.
        supertype.injectMembers(object);
    }

}
