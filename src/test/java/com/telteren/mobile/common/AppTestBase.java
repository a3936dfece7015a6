/*
 * Base class for the app-level tests. Each test gets the stub content server on the base_url port
 * and a fixed ANDROID_ID, and the stub data is served again after it. launch builds the launcher
 * activity, waits for the web session page to load, plays that load finishing and waits for the
 * configuration. waitFor is the polling loop every test uses, alternating main-looper idles with
 * short sleeps, while finishPage and followLink stand in for the web engine's callbacks.
 * Subclasses read the controller and activity fields set by launch.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.mobile.adapter.WebViewPagerAdapter;
import com.telteren.mobile.views.WebViewHolder;

import com.telteren.mobile.activity.AppNavigatorActivity;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stub content server and launches the app as a user would. Robolectric plays the
 * device; the tests play only what its WebView lacks: a page finishing and a link followed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by launch, or by a subclass that builds the activity itself; null before that.
     */
    protected ActivityController<AppNavigatorActivity> controller;
    protected AppNavigatorActivity activity;

    /** The content server's base URL, the app's base_url setting. */
    protected static String BASE_URL;

    @Before
    public void startServer() {
        // The port comes from the app's own base_url, so the app's requests reach this server.
        BASE_URL = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        ContentServer.start(Uri.parse(BASE_URL).getPort(), new File("stubs/server/data"));
        // Gives the app the same device id in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
    }

    /** Serves another data folder; every test ends with the stub data served again. */
    protected static void serve(File data) {
        // Stops first because the new server needs the same port.
        ContentServer.stop();
        ContentServer.start(Uri.parse(BASE_URL).getPort(), data);
    }

    @After
    public void serveStubData() {
        // Runs after every test, so a test that swapped the data folder or stopped the server
        // still leaves the stub data served.
        serve(new File("stubs/server/data"));
    }

    /** Plays the screen's frames for a second, so animations such as the drawer's settle. */
    protected void drawFrames() {
        View screen = activity.getWindow().getDecorView();
        // Ten steps of 100 ms advance the main looper's clock by one second, drawing the window
        // into an offscreen bitmap after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    /** Runs the main looper until the condition holds, while the HTTP threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 10 s deadline is wall-clock time, because the HTTP work runs on real threads; fail
        // throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs whatever the main thread has posted, and the 10 ms sleep gives the
            // background threads time to post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs the work posted in the pass that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** Launches the app and plays the end of the web session sync on nativehooks.html. */
    protected AppNavigatorActivity launch() throws Exception {
        controller = Robolectric.buildActivity(AppNavigatorActivity.class).setup();
        activity = controller.get();
        final WebView hooks = sessionWebView();
        waitFor(new Callable<Boolean>() {
            // The session view is looked up again on every pass, since it may not exist yet when
            // the activity is set up.
            @Override public Boolean call() throws Exception {
                return sessionWebView() != null && shadowOf(sessionWebView()).getLastLoadedUrl() != null;
            }
        });
        // Robolectric never ends the load on its own, so the finished page is played before
        // waiting for the configuration.
        finishPage(sessionWebView());
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return activity.configurationManager.isConfigured();
            }
        });
        return activity;
    }

    /** The labels the drawer's menu shows, headers and rows in order. */
    protected List<String> drawerLabels() {
        ListView list = (ListView) activity.findViewById(R.id.menu_list_view);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            // Item view type 0 marks a header, which keeps its text in a different view from a
            // row.
            TextView text = (TextView) item.findViewById(list.getAdapter().getItemViewType(i) == 0
                    ? R.id.menu_header_textview : R.id.menu_item_textview);
            labels.add(text.getText().toString());
        }
        return labels;
    }

    /** The pager's pages as the content server paths they loaded. */
    protected List<String> pagerUrls() {
        WebViewPagerAdapter adapter = pagerAdapter();
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String url = shadowOf(((WebViewHolder) adapter.getView(i)).getWebView()).getLastLoadedUrl();
            // Strips the base URL and its slash, so BASE_URL + /pages/markets-news.html becomes
            // pages/markets-news.html.
            urls.add(url.replace(BASE_URL + "/", ""));
        }
        return urls;
    }

    protected WebViewPagerAdapter pagerAdapter() {
        return (WebViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
    }

    protected WebView sessionWebView() throws Exception {
        // Reads the session manager's private webView field by reflection; it is null when no
        // session page was created.
        Field field = WebSessionManager.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(activity.configurationManager.webSessionManager);
    }

    /** Plays the web engine: the page last loaded in the view finishes loading. */
    protected static void finishPage(WebView view) {
        // Passes the URL last loaded into the view, then idles so that work the client posts runs
        // before returning.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
    }

    /** Plays the web engine: the page follows a link. */
    protected static boolean followLink(WebView view, String url) {
        // The result tells whether the client claimed the link.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }
}
