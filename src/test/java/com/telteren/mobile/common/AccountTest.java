/*
 * Drives the launcher activity through signing in and out, page token requests and screen unlocks,
 * against the stub content server that AppTestBase starts. Most steps go through modals. Choosing
 * a drawer row or the profile button starts a ModalWebActivity, and openModal builds it from the
 * started intent. followInModal then makes its page follow a credentials link, waits for the modal
 * to finish and resumes the launcher. Results are read back from the activity's account helper,
 * its configuration manager, the drawer labels and the pager's loaded URLs. Every test calls
 * launch() first, because the helpers read the controller and activity it sets.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.mobile.activity.ModalWebActivity;
import com.telteren.mobile.views.WebViewHolder;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sign in, sign out, token requests and the return to the device, from the launcher. */
public class AccountTest extends AppTestBase {
    /**
     * Sign-in link whose query carries the account, locale, customer id, token, premium flag and
     * the portfolio to show. The encoded name Sample%20Portfolio is expected back decoded as
     * Sample Portfolio, and fr-CA switches the drawer to French.
     */
    static final String ALICE = "com.morningstar://credentials?username=alice@example.com&password=alice-pass"
            + "&locale=fr-CA&custId=1001&token=t1&isPremium=true&name=Sample%20Portfolio&powType=portfolio&powId=sample";

    /**
     * Link a page follows to ask for a token. The reply is a
     * javascript:window.nativeHook.receiveToken URL loaded back into the asking page, or a sign-in
     * modal when signed out.
     */
    static final String TOKEN_REQUEST = "com.morningstar://requestToken";

    /** Serves the stub data with one change to index.json. */
    private static File serveIndexWith(String from, String to) throws Exception {
        // Links every stub file into a fresh temporary folder, so the served data differs from the
        // stub data only in index.json and the stub files themselves are left as they are.
        File data = new File("stubs/server/data").getAbsoluteFile();
        Path dir = Files.createTempDirectory("data");
        for (File f : data.listFiles()) {
            Files.createSymbolicLink(dir.resolve(f.getName()), f.toPath());
        }
        String index = new String(Files.readAllBytes(dir.resolve("index.json")), "UTF-8");
        // Fails the test if the text to replace is absent, so an outdated string cannot leave
        // index.json unchanged without notice.
        assertTrue(index.contains(from));
        // The link is deleted before writing because Files.write on the link path would follow it
        // and overwrite the shared stub file.
        Files.delete(dir.resolve("index.json"));
        Files.write(dir.resolve("index.json"), index.replace(from, to).getBytes("UTF-8"));
        serve(dir.toFile());
        // The folder is returned so a test can serve it again after stopping the server.
        return dir.toFile();
    }

    private void unlockScreen() {
        // ACTION_USER_PRESENT is the broadcast the platform sends when the user unlocks the
        // screen; idling the main looper delivers it to the app's receivers before the method
        // returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
    }

    private MorningstarAccountManagerHelper accounts() {
        // The account helper is a field of BaseActivity, so the launcher activity is cast to reach
        // it.
        return ((BaseActivity) activity).accountManagerHelper;
    }

    private String storedToken() {
        return accounts().getCurrentLoggedInCredentials().get("token");
    }

    /** The launcher started a modal on the page: the launcher pauses and the modal comes up. */
    private ModalWebActivity openModal(String page) {
        // Takes the next started intent, so each call consumes one start. The launcher is paused
        // before the modal is built, the order the platform uses when one activity covers another.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BASE_URL + "/pages/" + page, intent.getStringExtra(Constants.MODAL_URL));
        controller.pause();
        return Robolectric.buildActivity(ModalWebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity a, int holder) {
        return ((WebViewHolder) a.findViewById(holder)).getWebView();
    }

    /** The modal's page follows the link; the modal closes and the launcher resumes. */
    private void followInModal(ModalWebActivity modal, String url) throws Exception {
        // The assertion requires the modal's web client to claim the link. The launcher is resumed
        // only once the modal is finishing, the order in which a device would bring it back.
        assertTrue(followLink(webView(modal, R.id.webview_holder), url));
        waitFor(modal::isFinishing);
        controller.resume();
    }

    private void chooseInDrawer(String label) {
        ListView list = (ListView) activity.findViewById(R.id.menu_list_view);
        // The position comes from drawerLabels, which counts headers as rows, so it matches the
        // adapter position; the click passes a freshly built row view with that position as both
        // position and id.
        int i = drawerLabels().indexOf(label);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private WebView page(int index) {
        return ((WebViewHolder) pagerAdapter().getView(index)).getWebView();
    }

    private static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Holdings chosen while signed out, then sign in as alice in French. */
    private void signInForHoldings(String credentials) throws Exception {
        // While signed out, Holdings opens the login modal, and following the given credentials
        // link there signs in.
        chooseInDrawer("Holdings");
        followInModal(openModal("login.html"), credentials);
    }

    @Test
    public void signInShowsPendingRowInNewLocale() throws Exception {
        launch();
        signInForHoldings(ALICE);

        // Password and token are stored on the account exactly as given in the link.
        assertEquals("alice-pass", accounts().getCurrentLoggedInCredentials().get("password"));
        assertEquals("t1", storedToken());
        ConfigurationManager config = activity.configurationManager;
        // Portfolio id, type and decoded name, customer id and locale all come from the link's
        // query.
        assertEquals(Arrays.asList("sample", "portfolio", "Sample Portfolio", "1001", "fr-CA"), Arrays.asList(config.getCurrentPOWId(),
                config.getCurrentPOWType(), config.getCurrentPOWName(), config.getCustomerId(), config.getCurrentLocale()));
        assertTrue(config.getIsPremium());
        // Row 6 is the Holdings row; after the fr-CA sign-in its label is the French one.
        assertEquals("Placements", drawerLabels().get(6));
        // The row chosen before signing in is loaded on page 1 with the portfolio id and type from
        // the link, and the pager moves to it.
        assertEquals("pages/holdings.html?powId=sample&powType=portfolio", pagerUrls().get(1));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_profile_signed_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_profile_signed_out_button).getVisibility());
    }

    @Test
    public void signOutClearsAccountAndLeavesSecuredRow() throws Exception {
        launch();
        signInForHoldings(ALICE);
        // While signed in, the profile button opens profile.html rather than login.html, and its
        // delete link signs out.
        activity.findViewById(R.id.user_profile_signed_in_button).performClick();
        ModalWebActivity profile = openModal("profile.html");
        followInModal(profile, "com.morningstar://credentials/delete");

        assertFalse(accounts().currentlyLoggedIn());
        // Right after sign-out the spinner shows at once; the checks below wait until it hides
        // again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_activity_spinner).getVisibility());
        waitFor(() -> activity.findViewById(R.id.main_activity_spinner).getVisibility() == View.GONE);
        ConfigurationManager config = activity.configurationManager;
        // Sign-out clears the portfolio and customer fields to null and turns premium off. The
        // locale goes back to en-US, with English labels.
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(config.getCurrentPOWId(),
                config.getCurrentPOWType(), config.getCurrentPOWName(), config.getCustomerId()));
        assertFalse(config.getIsPremium());
        assertEquals("en-US", config.getCurrentLocale());
        assertEquals("Holdings", drawerLabels().get(6));
        // With no signed-in portfolio the pager holds only the three markets pages.
        assertEquals(Arrays.asList("pages/markets-barometer.html", "pages/markets-news.html",
                "pages/markets-top-ten-us.html"), pagerUrls());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_profile_signed_out_button).getVisibility());
        // Choosing Holdings once more asks for sign-in again.
        chooseInDrawer("Holdings");
        assertEquals(BASE_URL + "/pages/login.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.MODAL_URL));
    }

    @Test
    public void signInFromButtonShowsProfileAndLostRowShowsPostLoginMessage() throws Exception {
        // Narrows the countries listed after Help.Holdings in index.json from US and CA to US
        // only.
        File data = serveIndexWith("\"Help.Holdings\", \"countries\": [\"US\", \"CA\"]", "\"Help.Holdings\", \"countries\": [\"US\"]");
        launch();
        activity.findViewById(R.id.user_profile_signed_out_button).performClick();
        // a locale without its country is ignored
        followInModal(openModal("login.html"), ALICE.replace("fr-CA", "fr"));
        // The account is signed in, but because the bare fr locale is ignored the Holdings label
        // stays English.
        assertTrue(accounts().currentlyLoggedIn());
        assertEquals("Holdings", drawerLabels().get(6));
        // Signing in from the profile button leaves profile.html as the next modal, and its delete
        // link signs out again.
        followInModal(openModal("profile.html"), "com.morningstar://credentials/delete");
        waitFor(() -> activity.findViewById(R.id.main_activity_spinner).getVisibility() == View.GONE);

        // the French labels can't be fetched at first: the sign-in page offers to try again
        chooseInDrawer("Holdings");
        ModalWebActivity login = openModal("login.html");
        // With the server stopped, the sign-in cannot finish and the retry dialog appears. The
        // narrowed data is served again before its button is pressed, so the retry succeeds and
        // the login modal finishes.
        ContentServer.stop();
        followLink(webView(login, R.id.webview_holder), ALICE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.no_network_button) != null);
        serve(data);
        ShadowDialog.getLatestDialog().findViewById(R.id.no_network_button).performClick();
        waitFor(login::isFinishing);
        controller.resume();
        // After the fr-CA sign-in with the narrowed index, the dialog shown is titled Bienvenue
        // and the pager's third page is the Canadian top ten.
        assertEquals("Bienvenue", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.no_network_title)).getText().toString());
        assertEquals(Arrays.asList("pages/markets-barometer.html", "pages/markets-news.html",
                "pages/markets-top-ten-ca.html"), pagerUrls());
    }

    @Test
    public void tokenRequestsDuringOneLoginShareIt() throws Exception {
        launch();
        signInForHoldings(ALICE);
        // Page 1's request goes straight to its client without idling the looper, so it is still
        // pending when page 0 asks; both must then receive the same script.
        shadowOf(page(1)).getWebViewClient().shouldOverrideUrlLoading(page(1), TOKEN_REQUEST);
        followLink(page(0), TOKEN_REQUEST);
        waitFor(() -> lastUrl(page(0)).startsWith("javascript:window.nativeHook.receiveToken"));

        // The stored token is no longer the t1 given at sign-in, so a new one was fetched, and
        // both pages receive one identical script holding it.
        assertNotEquals("t1", storedToken());
        String script = "javascript:window.nativeHook.receiveToken('" + storedToken()
                + "',{\"custId\":\"1001\",\"email\":\"alice@example.com\",\"isPremium\":true});";
        assertEquals(script, lastUrl(page(1)));
        assertEquals(script, lastUrl(page(0)));
    }

    @Test
    public void tokenRequestFailuresSignOut() throws Exception {
        launch();
        // signed out: the sign-in page
        followLink(page(0), TOKEN_REQUEST);
        assertEquals(BASE_URL + "/pages/login.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.MODAL_URL));

        signInForHoldings("com.morningstar://credentials?username=bob@example.com&password=old-pass&locale=en-US&custId=1002&token=t2");
        // For this second account the request ends in sign-out: the denied modal opens and the
        // logout script is loaded into the asking page.
        followLink(page(1), TOKEN_REQUEST);
        waitFor(() -> !accounts().currentlyLoggedIn());
        assertEquals(BASE_URL + "/pages/login-denied.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.MODAL_URL));
        assertEquals(Constants.LOGOUT_JAVASCRIPT, lastUrl(page(1)));

        signInForHoldings(ALICE);
        // a login reply without a token: the error's button asks again
        ContentServer.stop();
        // Takes the stub server's loopback port with a server that answers every path with a 200
        // and the two-byte body {}, matching the declared length of 2.
        HttpServer noToken = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(BASE_URL).getPort()), 0);
        noToken.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noToken.start();
        // The finally stops this server at once even if the wait times out, freeing the port for
        // startServer.
        try {
            followLink(page(1), TOKEN_REQUEST);
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.no_network_button) != null);
        } finally {
            noToken.stop(0);
        }
        // startServer brings the stub server back, so pressing the dialog's button asks again and
        // this time the page receives a token.
        startServer();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_network_button).performClick();
        waitFor(() -> lastUrl(page(1)).startsWith("javascript:window.nativeHook.receiveToken"));

        ContentServer.stop();
        // With the server stopped, the request must sign out and open login-error.html. The timing
        // check requires at least 4 s (4,000,000,000 ns) between the request and sign-out, while
        // waitFor allows up to 10 s.
        long start = System.nanoTime();
        followLink(page(1), TOKEN_REQUEST);
        waitFor(() -> !accounts().currentlyLoggedIn());
        assertTrue(System.nanoTime() - start >= 4000000000L);
        assertEquals(BASE_URL + "/pages/login-error.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.MODAL_URL));
    }

    @Test
    public void unlockRefreshesTokenOncePerUnlock() throws Exception {
        launch();
        signInForHoldings(ALICE);
        // Pausing, unlocking and resuming plays a user unlocking the device back into the app; the
        // stored token must then move on from t1.
        controller.pause();
        unlockScreen();
        controller.resume();
        waitFor(() -> !storedToken().equals("t1"));

        String fresh = storedToken();
        // A pause and resume with no unlock, then half a second and a looper idle for any pending
        // work, must leave the token unchanged.
        controller.pause();
        controller.resume();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(fresh, storedToken());
        // An unlock while the app is resumed refreshes the token again.
        unlockScreen();
        waitFor(() -> !storedToken().equals(fresh));

        // After sign-out through a page's delete link, an unlock neither signs in nor starts any
        // activity.
        followLink(page(1), "com.morningstar://credentials/delete");
        unlockScreen();
        assertFalse(accounts().currentlyLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
