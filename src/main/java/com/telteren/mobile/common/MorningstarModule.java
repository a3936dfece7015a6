/*
 * Dagger module listing every class allowed to receive injection, with one shared instance of each
 * provided service per graph. One REST adapter creates both API interfaces. The configuration and
 * token managers receive those interfaces as constructor arguments, so the whole chain is built
 * the first time either manager is needed. library = true lets providers go unused by the listed
 * classes without failing validation.
 */
package com.telteren.mobile.common;

import android.accounts.AccountManager;
import android.content.Context;

import com.telteren.R;
import com.telteren.mobile.activity.AdReaderActivity;
import com.telteren.mobile.activity.AppNavigatorActivity;
import com.telteren.mobile.activity.ExternalContentReaderActivity;
import com.telteren.mobile.activity.ModalWebActivity;
import com.telteren.mobile.activity.ReaderWebActivity;
import com.telteren.mobile.fragment.NavigationDrawerFragment;
import com.telteren.mobile.fragment.WebViewPagerFragment;
import com.telteren.mobile.receivers.NetworkConnectivityReceiver;
import com.telteren.mobile.receivers.UserPresentReceiver;
import com.telteren.mobile.service.MorningstarApiClient;
import com.telteren.mobile.service.MorningstarUserClient;
import com.telteren.mobile.views.WebViewHolder;
import com.telteren.mobile.webkit.MorningstarWebViewClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.RestAdapter;

/**
 * The app's singletons. Both Retrofit clients talk to the content server at the base_url setting.
 */
@Module(injects = {
        AppNavigatorActivity.class, ModalWebActivity.class, ReaderWebActivity.class,
        AdReaderActivity.class, ExternalContentReaderActivity.class, BaseActivity.class,
        NavigationDrawerFragment.class, WebViewPagerFragment.class, WebViewHolder.class,
        MorningstarWebViewClient.class, ConfigurationManager.class, TokenManager.class,
        WebSessionManager.class, FlowManager.class, NetworkConnectivityReceiver.class,
        UserPresentReceiver.class
}, library = true)
public class MorningstarModule {
    // The context handed in by the application, used for the base URL string and the account
    // manager.
    private final Context context;

    public MorningstarModule(Context context) {
        this.context = context;
    }

    // One instance per graph. Since the application builds a single graph, every poster and
    // subscriber shares this bus, which is what lets events travel between screens and receivers.
    @Provides @Singleton AndroidBus provideAndroidBus() {
        return new AndroidBus();
    }

    @Provides @Singleton RestAdapter provideRestAdapter() {
        // The endpoint is read once, when the adapter is first provided, and both clients share
        // it.
        return new RestAdapter.Builder().setEndpoint(context.getString(R.string.base_url)).build();
    }

    @Provides @Singleton MorningstarApiClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(MorningstarApiClient.class);
    }

    @Provides @Singleton MorningstarUserClient provideUserClient(RestAdapter restAdapter) {
        return restAdapter.create(MorningstarUserClient.class);
    }

    @Provides @Singleton ConfigurationManager provideConfigurationManager(MorningstarApiClient apiClient) {
        return new ConfigurationManager(apiClient);
    }

    @Provides @Singleton TokenManager provideTokenManager(MorningstarUserClient userClient) {
        return new TokenManager(userClient);
    }

    @Provides @Singleton MorningstarAccountManagerHelper provideAccountManagerHelper() {
        // Built from the module's context, so the helper holds no activity.
        return new MorningstarAccountManagerHelper(AccountManager.get(context));
    }

    @Provides @Singleton MorningstarURLHelper provideUrlHelper() {
        return new MorningstarURLHelper();
    }

    @Provides @Singleton UserAgentHolder provideUserAgentHolder() {
        return new UserAgentHolder();
    }

    @Provides @Singleton TokenRefreshManager provideTokenRefreshManager() {
        return new TokenRefreshManager();
    }

    @Provides @Singleton WebSessionManager provideWebSessionManager() {
        return new WebSessionManager();
    }
}
