/*
 * Hosts a MorningstarWebView and a ProgressBar inside a FrameLayout, loads a panel URL and passes
 * page events on to a WebViewHolderCallback set by the owner. Each constructor fills the injected
 * bus, configuration and user-agent fields, then registers with the bus and with a lazily built
 * MorningstarWebViewClient; unregister reverses this. The static inflate methods inflate a layout
 * and call setup, which wires the child views, sets the user agent and starts loading. The adapter
 * from createWebViewHolderCallback handles reload, spinner and script events itself and forwards
 * close, share and page-change events. Row-based methods read the Row given to setRow.
 */
package com.telteren.mobile.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telteren.R;
import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.common.MorningstarApplication;
import com.telteren.mobile.common.MorningstarURLHelper;
import com.telteren.mobile.common.UserAgentHolder;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.telteren.mobile.service.model.Modal;
import com.telteren.mobile.service.model.Row;
import com.telteren.mobile.webkit.MorningstarWebChromeClient;
import com.telteren.mobile.webkit.MorningstarWebViewClient;

import javax.inject.Inject;

public class WebViewHolder extends FrameLayout implements MorningstarWebView.MorningstarWebViewCallback {
    /**
     * Filled by Injector.inject in every constructor; register reads androidBus right after, so
     * the inject call must come first.
     */
    @Inject AndroidBus androidBus;
    @Inject ConfigurationManager configurationManager;
    @Inject UserAgentHolder userAgentHolder;

    // region Private Variables
    private MorningstarWebView webView;
    /**
     * Receives close, share and page-change events; while null, those events are dropped.
     */
    private WebViewHolderCallback webViewHolderCallback;
    private MorningstarWebViewClient webViewClient;
    private MorningstarWebChromeClient webChromeClient;
    /**
     * The client's callbacks show and hide this spinner. setWebView attaches the client only when
     * this is already set, and setProgressBar attaches it when the web view exists, so whichever
     * setter runs second attaches it.
     */
    private ProgressBar progressBar;
    /**
     * isShownInLandscape, doesHorizontallyScroll and setAsCurrentPanel dereference this, so setRow
     * must be called before them; trackPanelSelectedEvent skips when it is null.
     */
    private Row row;
    // endregion

    // region Class Level Methods
    public static WebViewHolder inflateView(Context context, String url, int refreshPeriod) {
        // With a null parent, inflate returns the layout root, which must be a WebViewHolder for
        // this cast; the URL goes through MorningstarURLHelper before loading.
        WebViewHolder wv = (WebViewHolder) View.inflate(context, R.layout.morningstar_webview, null);
        wv.setup(MorningstarURLHelper.urlForUrlWithPath(url), refreshPeriod);
        return wv;
    }

    /**
     * Same as inflateView but uses the native-call layout; both layouts need children with ids
     * content_webview and activity_spinner.
     */
    public static WebViewHolder inflateNativeView(Context context, String url, int refreshPeriod) {
        WebViewHolder wv = (WebViewHolder) View.inflate(context, R.layout.morningstar_native_call_webview, null);
        wv.setup(MorningstarURLHelper.urlForUrlWithPath(url), refreshPeriod);
        return wv;
    }

    /**
     * Runs after inflation so findViewById can reach the children. setWebView runs before
     * setProgressBar, so the client gets attached in setProgressBar's branch; period is passed to
     * the web view's loadUrl.
     */
    public void setup(String url, int period) {
        MorningstarWebView w = (MorningstarWebView) this.findViewById(R.id.content_webview);
        setWebView(w);
        ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.activity_spinner);
        setProgressBar(progressBar);
        w.setUserAgentString(userAgentHolder.getUserAgent());
        w.loadUrl(url, period);
    }

    // endregion

    // region Construction

    public WebViewHolder(Context context) {
        super(context);
        // Injection must come before register, which uses androidBus and builds the web view
        // client.
        Injector.inject(this);
        register();
    }

    public WebViewHolder(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Injector.inject(this);
        register();
    }

    public WebViewHolder(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Injector.inject(this);
        register();
    }

    // endregion

    // region public methods

    public void setWebView(final MorningstarWebView webView) {
        this.webView = webView;
        // Lets the web view report load failures to pageLoadFailed.
        this.webView.setMorningstarWebViewCallback(this);
        if (progressBar != null) {
            this.webView.setWebViewClient(getWebViewClient());
        }
        this.webView.setWebChromeClient(getWebChromeClient());
    }

    public boolean isShownInLandscape() {
        return row.supportsLandscape;
    }

    public boolean doesHorizontallyScroll() {
        return row.supportsHorizontalScrolling;
    }

    public void setRow(final Row row) {
        this.row = row;
    }

    public MorningstarWebView getWebView() {
        return webView;
    }

    /**
     * Stores the row's localized label key as the start panel.
     */
    public void setAsCurrentPanel() {
        configurationManager.saveStartPanel(row.labelLocalizedKey);
    }

    public void setProgressBar(final ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (webView != null) {
            webView.setWebViewClient(getWebViewClient());
        }
    }

    public void trackPanelSelectedEvent() {
        Context activity = getContext();

        // Tracking runs only with a row and an Activity context; instanceof also rules out null.
        if (row != null && activity != null && activity instanceof Activity) {
            MorningstarApplication myApp = MorningstarApplication.getInstance();
            // Send Device ID
            String deviceIdentifier = myApp.ga_deviceId();
            // The event carries the row label, with the device id in custom dimension 1, and is
            // followed by a screen view.
            Tracker t = myApp.getTracker();
            // Build and send an Event.
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Navigation Panel")
                    .setAction("Select")
                    .setLabel(row.labelLocalizedKey)
                    .setCustomDimension(1, deviceIdentifier)
                    .build());

            // Removes "Strings." from the label key, e.g. "Strings.Markets" becomes "Markets";
            // replaceAll reads the argument as a regular expression, so the dot matches any
            // character.
            String name = row.labelLocalizedKey.replaceAll("Strings." , "");
            t.setScreenName(name);
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }


    public void checkForRefresh(final boolean isNowInForeground) {
        // Does nothing until setWebView has run.
        if (webView != null) {
            webView.checkForRefresh(isNowInForeground);
        }
    }

    @Override
    public void pageLoadFailed() {
        // The error key is a prefix: with key "Errors.Network", title, message and button come
        // from "Errors.Network.Title", ".Message" and ".Button".
        String componentString = configurationManager.getNetworkErrorKey();
        String title = configurationManager.getLocalizedString(componentString + ".Title");
        String message = configurationManager.getLocalizedString(componentString + ".Message");
        String buttonTitle = configurationManager.getLocalizedString(componentString + ".Button");
        // Dismissing the alert forwards processClose to the owner, if one is set.
        androidBus.post(new ShowAlertEvent(title, message, buttonTitle, new ShowAlertEvent.ShowAlertEventCallback() {
            @Override
            public void onDismiss() {
                if (webViewHolderCallback != null)  {
                    webViewHolderCallback.processClose();
                }
            }
        }));
    }

    public void setNetworkState(Boolean isOnline) {
        // Builds a javascript: URL whose && guards stop when the page lacks nativeHook or the
        // method; for true the call ends "networkReachabilityChanged(true);".
        String script = "javascript:window.nativeHook && window.nativeHook.networkReachabilityChanged && window.nativeHook.networkReachabilityChanged(" + isOnline.toString() + ");";
        webView.loadUrl(script);
    }
    public void closePopUp() {
        // Depends on the loaded page defining jQuery's $ to hide every element with class
        // popoverBox.
        String script = "javascript:$('.popoverBox').hide();";
        webView.loadUrl(script);
    }
    // endregion


    // region Web View


    public MorningstarWebViewClient getWebViewClient() {
        // Built once and reused; register calls this from each constructor, so the client exists
        // from construction, built with the context and the adapter callback.
        if (webViewClient == null) {
            webViewClient = new MorningstarWebViewClient(getContext(), createWebViewHolderCallback());
        }
        return webViewClient;
    }

    public MorningstarWebChromeClient getWebChromeClient() {
        // Created without a content view, container or activity; those setters on the chrome
        // client are not called here.
        if (webChromeClient == null) {
            webChromeClient = new MorningstarWebChromeClient();
        }
        return webChromeClient;
    }
    // endregion

    // region WebViewHolderCallback
    public void setWebViewHolderCallback(final WebViewHolderCallback webViewHolderCallback) {
        this.webViewHolderCallback = webViewHolderCallback;
    }

    public interface WebViewHolderCallback {
        void processClose();

        void processFacebookShare(String url, String contentTitle);

        void pageChanged();
    }
    // endregion

    private MorningstarWebViewClient.WebViewClientCallback createWebViewHolderCallback() {
        // Forwarding methods check the owner callback for null; reload and the spinner methods use
        // webView and progressBar directly.
        return new MorningstarWebViewClient.WebViewClientCallback() {
            @Override
            public void processClose() {
                if (webViewHolderCallback != null) {
                    webViewHolderCallback.processClose();
                }
            }

            @Override
            public void processFacebookShare(final String url, final String contentTitle) {
                if (webViewHolderCallback != null) {
                    webViewHolderCallback.processFacebookShare(url, contentTitle);
                }
            }

            // Empty-content checks take no action here.
            @Override
            public void checkForEmptyContent() {
            }

            @Override
            public void reload() {
                webView.reloadPage();
            }

            @Override
            public void showProgressBar() {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void hideProgressBar() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void loadJavaScriptUrl(String script) {
                webView.loadUrl(script);
                // After running the script, the current URL is checked against configured modal
                // parts; a PremiumMessage modal calls this adapter's processClose, which forwards
                // to the owner.
                Modal m = configurationManager.checkForModalPart(webView.getUrl());
                if (m != null && m.modalType.equals("PremiumMessage")) {
                    processClose();

                }
            }

            @Override
            public void pageChanged() {
                if (webViewHolderCallback != null) {
                    webViewHolderCallback.pageChanged();
                }
            }
        };
    }

    /**
     * Called from every constructor; unregister is its counterpart.
     */
    public void register() {
        androidBus.register(this);

        if (getWebViewClient() != null) {
            webViewClient.register();
        }
    }

    /**
     * Also cancels the web view's timer; the null checks let it run before setup.
     */
    public void unregister() {
        androidBus.unregister(this);
        if (webView != null) {
            webView.cancelTimer();
        }
        if (webViewClient != null) {
            webViewClient.unregister();
        }
    }

    public void refreshRequested() {
        // Ignored until a web view is set.
        if (webView != null) {
            webView.refreshRequested();
        }
    }

    public void reloadPage() {
        // Ignored until a web view is set.
        if (webView != null) {
            webView.reloadPage();
        }
    }
}
