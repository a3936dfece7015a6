/*
 * Starts the launcher under failing conditions and checks the error dialog that appears, finding
 * it by its no_network_button view, reading its texts and pressing its button. start builds the
 * activity without launch's session and configuration waits, so a test can first stop the server,
 * change saved preferences or lower the package version. network sets the shadow connectivity
 * state and broadcasts the change. The last test counts configuration fetches through a subscriber
 * on the activity's bus.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telteren.R;
import com.telteren.mobile.activity.AppNavigatorActivity;
import com.telteren.mobile.otto.GetConfigurationEvent;
import com.telteren.mobile.views.WebViewHolder;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Configuration failure, an out-of-date client, and the network lost and back. */
public class ErrorDialogsTest extends AppTestBase {
    /**
     * A folder removed after each test, used to serve partial data.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private void start() {
        controller = Robolectric.buildActivity(AppNavigatorActivity.class).setup();
        activity = controller.get();
    }

    /** Waits for a dialog built on the network_inactivity layout to show. */
    private static Dialog errorDialog() throws Exception {
        // A one-element array lets the lambda hand the dialog back; each pass keeps the last
        // showing dialog that has the retry button.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.no_network_button) != null) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void press(Dialog dialog) {
        dialog.findViewById(R.id.no_network_button).performClick();
        // Idling runs the work the click posts before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static void network(boolean up) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reports an available Wi-Fi network, connected or disconnected, as the active one, then
        // broadcasts the connectivity change so the app's receivers see it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private void waitLoaded() throws Exception {
        // Loaded means the spinner is gone and row 1 shows the English Market Barometer label.
        waitFor(() -> activity.findViewById(R.id.main_activity_spinner).getVisibility() == View.GONE);
        assertEquals("Market Barometer", drawerLabels().get(1));
    }

    @Test
    public void configurationErrorDialogFetchesAgainWhenPressed() throws Exception {
        // The server is down before the activity starts, so the first configuration fetch fails.
        ContentServer.stop();
        start();
        Dialog dialog = errorDialog();
        assertEquals(activity.getString(R.string.configuration_file_error_message), text(dialog, R.id.no_network_message));
        assertEquals(activity.getString(R.string.configuration_try_again), text(dialog, R.id.no_network_button));
        // Pressing while the server is still down brings back the very same dialog, not a new one.
        press(dialog);
        assertTrue(errorDialog() == dialog);

        // Once the server is back, pressing fetches again and the dialog closes.
        startServer();
        press(dialog);
        waitLoaded();
        assertFalse(dialog.isShowing());
        // once loaded, coming back to the screen does not fetch again
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_spinner).getVisibility());
    }

    @Test
    public void failedSavedLocalizationFallsBackToTheDefaultOneAndBothFailingShowTheDialog() throws Exception {
        // The saved locale is fr-CA, but the served folder holds only index.json, so no
        // localization file can load and the dialog appears.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CURRENT_LANGUAGE", "fr").putString("CURRENT_COUNTRY", "CA").commit();
        Path data = tmp.newFolder().toPath();
        Files.copy(Paths.get("stubs/server/data/index.json"), data.resolve("index.json"));
        serve(data.toFile());
        start();
        Dialog dialog = errorDialog();

        // Adding only the en-US file before pressing lets the default localization load while the
        // saved one still fails.
        Files.createDirectories(data.resolve("localization"));
        Files.copy(Paths.get("stubs/server/data/localization/en-US.json"), data.resolve("localization/en-US.json"));
        press(dialog);
        waitLoaded();
        assertEquals("en-US", activity.configurationManager.getCurrentLocale());
    }

    @Test
    public void sessionPageThatCannotLoadShowsTheConfigurationErrorDialog() throws Exception {
        start();
        waitFor(() -> sessionWebView() != null && shadowOf(sessionWebView()).getLastLoadedUrl() != null);
        WebView hooks = sessionWebView();
        // Plays a refused connection for the session page's URL.
        shadowOf(hooks).getWebViewClient().onReceivedError(hooks, WebViewClient.ERROR_CONNECT, "refused",
                shadowOf(hooks).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.configuration_file_error_message),
                text(errorDialog(), R.id.no_network_message));
    }

    @Test
    public void olderClientShowsOutOfDateDialogThatOpensTheStoreListing() throws Exception {
        // Lowers the installed version name to 0.9 before start, which the test expects to bring
        // up the out-of-date dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.telteren").versionName = "0.9";
        start();
        Dialog dialog = errorDialog();
        assertEquals("Update Required", text(dialog, R.id.no_network_title));
        assertEquals("This version is no longer supported. Please update.", text(dialog, R.id.no_network_message));
        assertEquals("Update", text(dialog, R.id.no_network_button));
        // Back does not dismiss this dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        press(dialog);
        // The button opens the store listing for the app's package as an ACTION_VIEW intent, and
        // no session page was ever created.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telteren", store.getDataString());
        assertNull(sessionWebView());
    }

    @Test
    public void lostNetworkShowsDialogAndItsReturnReloadsThePopover() throws Exception {
        launch();
        // Opens the snapshot page by its drawer key and then its popover, keeping the popover's
        // web view to count reloads.
        activity.onNavigationDrawerItemSelected("Strings.Snapshot");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.snapshot_popover_button).performClick();
        WebView popover = ((WebViewHolder) activity.findViewById(R.id.popover_webviewholder)).getWebView();

        network(false);
        Dialog dialog = errorDialog();
        assertEquals("No Connection", text(dialog, R.id.no_network_title));
        assertEquals("You appear to be offline.", text(dialog, R.id.no_network_message));
        assertEquals("OK", text(dialog, R.id.no_network_button));
        // Pressing OK while still offline keeps the dialog up.
        press(dialog);
        assertTrue(dialog.isShowing());

        // The network's return alone closes the dialog and reloads the popover exactly once.
        network(true);
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(popover).getReloadInvocations());
    }

    @Test
    public void configurationThatNeverLoadedIsFetchedWhenTheNetworkReturnsOnce() throws Exception {
        // Server and network are both down at start, so the dialog shows the no-network message.
        ContentServer.stop();
        network(false);
        start();
        Dialog dialog = errorDialog();
        assertEquals(activity.getString(R.string.no_network_message), text(dialog, R.id.no_network_message));
        // Waits half a second while idling, so the fetch against the stopped server has time to
        // fail; the configuration must still be unset.
        long failed = System.currentTimeMillis() + 500; // lets the refused fetch fail
        waitFor(() -> System.currentTimeMillis() > failed);
        assertFalse(activity.configurationManager.isConfigured());

        startServer();
        // Counts every GetConfigurationEvent posted on the activity's bus from this point on.
        List<GetConfigurationEvent> fetches = new ArrayList<>();
        activity.androidBus.register(new Object() {
            @Subscribe public void fetch(GetConfigurationEvent event) { fetches.add(event); }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        network(true); // a second broadcast while the first one's fetch is under way
        // The session page loads again and is reported finished, which completes the
        // configuration.
        waitFor(() -> sessionWebView() != null && shadowOf(sessionWebView()).getLastLoadedUrl() != null);
        finishPage(sessionWebView());
        waitLoaded();

        // Losing and regaining the network after loading fetches nothing more: one event in all,
        // and no spinner.
        network(false);
        network(true);
        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_spinner).getVisibility());
        assertEquals(1, fetches.size());
    }
}
