/*
 * Loads are timed with elapsedRealtime, which keeps counting through deep sleep. Each load or
 * reload records that time and schedules one delayed refresh on the main looper. Every entry point
 * cancels the pending refresh first, so at most one is ever queued. The task reloads through the
 * same path, which keeps the cycle going.
 */
package com.telteren.mobile.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on (pages call window.nativeHook) that can reload its page every
 * refresh period, and tells its callback when a page can't load.
 */
public class MorningstarWebView extends WebView {

    public interface MorningstarWebViewCallback {
        void pageLoadFailed();
    }

    /**
     * Bound to the main looper, so refreshes run on the UI thread that the WebView needs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MorningstarWebViewCallback morningstarWebViewCallback;
    /**
     * In seconds; 0 or less means no automatic refresh.
     */
    private int refreshPeriod;
    private long lastLoadTime;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            reloadPage();
        }
    };

    public MorningstarWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public MorningstarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setMorningstarWebViewCallback(MorningstarWebViewCallback callback) {
        morningstarWebViewCallback = callback;
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    /**
     * Loads the url; with a period above 0 the page is reloaded every period seconds until
     * cancelTimer.
     */
    public void loadUrl(String url, int period) {
        cancelTimer();
        refreshPeriod = period;
        lastLoadTime = SystemClock.elapsedRealtime();
        loadUrl(url);
        scheduleRefresh();
    }

    /**
     * Back in the foreground, a page whose period has passed reloads at once; in the background
     * the timer stops.
     */
    public void checkForRefresh(boolean isNowInForeground) {
        cancelTimer();
        if (isNowInForeground && refreshPeriod > 0) {
            // With a 60-second period, coming back 75 s after the last load reloads now. Coming
            // back after 20 s reschedules for a full 60 s, not the remaining 40.
            if (SystemClock.elapsedRealtime() - lastLoadTime >= refreshPeriod * 1000L) {
                reloadPage();
            } else {
                scheduleRefresh();
            }
        }
    }

    /**
     * A page taken off the screen, such as one of a replaced section, stops refreshing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    public void refreshRequested() {
        reloadPage();
    }

    public void reloadPage() {
        cancelTimer();
        lastLoadTime = SystemClock.elapsedRealtime();
        reload();
        scheduleRefresh();
    }

    public void cancelTimer() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Called by the web view client when the page can't be loaded.
     */
    public void pageLoadFailed() {
        if (morningstarWebViewCallback != null) {
            morningstarWebViewCallback.pageLoadFailed();
        }
    }

    private void scheduleRefresh() {
        if (refreshPeriod > 0) {
            // Multiplying by 1000L makes the product a long, so a large period in seconds cannot
            // overflow int milliseconds.
            handler.postDelayed(refreshTask, refreshPeriod * 1000L);
        }
    }
}
