/*
 * Exercises the screens and link handling around the main activity: toolbar buttons, the modal,
 * reader, ad and external screens, the special links pages follow, and the hits logged under the
 * Tracker tag. Each test launches through the shared base, feeds links to a page's WebView with
 * followLink and reads the outcome from the started intents, the latest dialog or toast, the top
 * bars and the log. nextStarted pops one intent at a time, so each check sees only the start it
 * caused and null means nothing started. Screens opened from intents are built by hand after
 * pausing the main screen.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.mobile.activity.AdReaderActivity;
import com.telteren.mobile.activity.ExternalContentReaderActivity;
import com.telteren.mobile.activity.ModalWebActivity;
import com.telteren.mobile.activity.ReaderWebActivity;
import com.telteren.mobile.fragment.HelpDialogFragment;
import com.telteren.mobile.fragment.NavigationDrawerFragment;
import com.telteren.mobile.views.WebViewHolder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The toolbar, the modal and reader screens, page commands and analytics. */
public class WebScreensTest extends AppTestBase {
    @Test
    public void toolbarOpensItsPagesOrOnlyClosesTheDrawer() throws Exception {
        launch();
        // Signed out, the profile button opens the login page; every toolbar page opens in the
        // modal screen under the MODAL_URL extra.
        click(R.id.user_profile_signed_out_button);
        assertEquals(BASE_URL + "/pages/login.html", nextStarted().getStringExtra(Constants.MODAL_URL));
        click(R.id.search_button);
        assertEquals(BASE_URL + "/pages/search.html", nextStarted().getStringExtra(Constants.MODAL_URL));
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // Opening search logs two hits, a screenview and then a Show event, both carrying the
        // device dimension cd1.
        assertEquals("screen=search &t=screenview &cd1=test-device", hits.get(hits.size() - 2).msg);
        assertEquals("screen=search &t=event &ec=search &ea=Show &el= &cd1=test-device", lastHit());
        click(R.id.settings_button);
        assertEquals(BASE_URL + "/pages/settings.html", nextStarted().getStringExtra(Constants.MODAL_URL));

        ((BaseActivity) activity).accountManagerHelper.addOrUpdateAccount("alice@example.com", "alice-pass", "t1");
        controller.pause().resume();
        click(R.id.user_profile_signed_in_button);
        assertEquals(BASE_URL + "/pages/profile.html", nextStarted().getStringExtra(Constants.MODAL_URL));

        NavigationDrawerFragment drawer = (NavigationDrawerFragment)
                activity.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // With the drawer open, each toolbar button only closes the drawer and starts nothing; the
        // drawer is reopened before every button.
        for (int button : new int[] {R.id.search_button, R.id.settings_button, R.id.user_profile_signed_in_button}) {
            click(R.id.navigation_button);
            drawFrames();
            assertTrue(drawer.isDrawerOpen());
            click(button);
            drawFrames();
            assertFalse(drawer.isDrawerOpen());
            assertNull(nextStarted());
        }
    }

    @Test
    public void modalLoadsItsUrlShowsAlertsAndCloses() throws Exception {
        launch();
        String url = BASE_URL + "/pages/watchlist-edit.html";
        ModalWebActivity modal = open(ModalWebActivity.class,
                new Intent(activity, ModalWebActivity.class).putExtra(Constants.MODAL_URL, url));
        WebView web = webView(modal);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        finishPage(web);

        // The onDismiss parameter is itself an encoded link, here the reload link, run when the
        // alert's button is pressed.
        assertTrue(followLink(web, "com.morningstar://alert/Alerts.SaveDone?onDismiss=com.morningstar%3A%2F%2Freload"));
        assertEquals("Saved|Your changes were saved.|OK", alertText());
        Dialog alert = ShadowDialog.getLatestDialog();
        followLink(web, "com.morningstar://alert/Alerts.PremiumOnly"); // one alert at a time
        assertSame(alert, ShadowDialog.getLatestDialog());
        // Pressing the button dismisses the alert and runs its onDismiss link, hence one reload;
        // the modal stays open until the close link.
        pressAlertButton();
        assertFalse(alert.isShowing());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(modal.isFinishing());
        assertTrue(followLink(web, "com.morningstar://close"));
        assertTrue(modal.isFinishing());
    }

    @Test
    public void readersOpenFromPagesAndKeepOutsideLinksInside() throws Exception {
        launch();
        // An outside site followed from a panel is handed to the system as ACTION_VIEW instead of
        // staying in the panel.
        assertTrue(followLink(page(1), "http://www.example.com/story"));
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.example.com/story", outside.getDataString());

        String article = BASE_URL + "/pages/reader.html?id=1";
        // A same-site reader page opens the reader screen with the url under READER_URL.
        assertTrue(followLink(page(1), article));
        Intent readerIntent = nextStarted();
        assertEquals(article, readerIntent.getStringExtra(Constants.READER_URL));
        ReaderWebActivity reader = open(ReaderWebActivity.class, readerIntent);
        WebView readerWeb = webView(reader);
        assertEquals(article, shadowOf(readerWeb).getLastLoadedUrl());
        // Full-screen video: the chrome client puts the custom view into video_full_screen, and
        // hiding it detaches the view and calls the callback it was given.
        View video = new View(reader);
        final boolean[] videoClosed = {false};
        WebChromeClient chrome = shadowOf(readerWeb).getWebChromeClient();
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override public void onCustomViewHidden() { videoClosed[0] = true; }
        });
        assertSame(reader.findViewById(R.id.video_full_screen), video.getParent());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(videoClosed[0]);

        String ad = BASE_URL + "/pages/ad.html";
        assertTrue(followLink(readerWeb, "com.morningstar://reader/ad?id=7")); // no url: nothing opens
        assertNull(nextStarted());
        followLink(readerWeb, "com.morningstar://reader/ad?url=" + Uri.encode(ad));
        AdReaderActivity adReader = Robolectric.buildActivity(AdReaderActivity.class, nextStarted()).setup().get();
        // Inside the ad reader an outside link is not taken over by the app, so it stays in the
        // ad's own WebView.
        assertFalse(followLink(webView(adReader), "https://www.example.org/"));
        adReader.findViewById(R.id.ad_reader_close_button).performClick();
        assertTrue(adReader.isFinishing());

        String partner = BASE_URL + "/pages/external.html";
        followLink(readerWeb, "com.morningstar://reader/external?url=" + Uri.encode(partner));
        ExternalContentReaderActivity external =
                Robolectric.buildActivity(ExternalContentReaderActivity.class, nextStarted()).setup().get();
        WebView externalWeb = webView(external);
        View back = external.findViewById(R.id.external_reader_back_button);
        View forward = external.findViewById(R.id.external_reader_foward_button);
        // Two history entries with the current one last: once the page finishes, back is enabled
        // and forward not; going back flips both.
        shadowOf(externalWeb).pushEntryToHistory(partner);
        shadowOf(externalWeb).pushEntryToHistory("http://www.example.com/more");
        finishPage(externalWeb);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        finishPage(externalWeb);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        // Inside the external reader a link is not taken over, so the user stays in that screen.
        assertFalse(followLink(externalWeb, "http://www.example.com/more"));
        external.findViewById(R.id.external_reader_close_button).performClick();
        assertTrue(external.isFinishing());
    }

    @Test
    public void shareMailAndStoreLinks() throws Exception {
        launch();
        String story = BASE_URL + "/pages/markets-news.html";
        String query = "?url=" + Uri.encode(story) + "&contentTitle=" + Uri.encode("Stocks up");
        followLink(page(1), "com.morningstar://share/twitter" + query);
        // The tweet url is built with URLEncoder, so the title's space becomes + and the story url
        // is form-encoded, unlike the Uri.encode query the link carried.
        assertEquals("https://twitter.com/intent/tweet?text=Stocks+up&url=" + URLEncoder.encode(story, "UTF-8"),
                nextStarted().getDataString());
        followLink(page(1), "com.morningstar://share/googleplus" + query);
        assertEquals("Stocks up " + story, nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(followLink(page(1), "com.morningstar://share/twitter?url=" + Uri.encode(story))); // no title
        assertNull(nextStarted());

        // Facebook sharing shows a dialog with Share and Cancel buttons; each press ends in a
        // toast reporting the outcome.
        followLink(page(1), "com.morningstar://share/facebook" + query);
        pressButton("Share");
        assertEquals("Posted story", ShadowToast.getTextOfLatestToast());
        followLink(page(1), "com.morningstar://share/facebook" + query);
        pressButton("Cancel");
        assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());

        followLink(page(1), "mailto:feedback@example.com");
        // The started intent carries the mail intent under EXTRA_INTENT instead of being the mail
        // intent itself.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // A web store link is rewritten to the market scheme, with the publisher in its query
        // replaced.
        followLink(page(1), "https://play.google.com/store/search?q=pub:Morningstar");
        assertEquals("market://search?q=pub:ExampleCo", nextStarted().getDataString());
    }

    @Test
    public void reloadCloseHelpAndAlertLinks() throws Exception {
        launch();
        WebView barometer = page(0);
        assertTrue(followLink(barometer, "com.morningstar://reload"));
        assertEquals(1, shadowOf(barometer).getReloadInvocations());
        // On the main activity the close link is handled but does not finish it.
        assertTrue(followLink(barometer, "com.morningstar://close"));
        assertFalse(activity.isFinishing());
        assertFalse(followLink(barometer, BASE_URL + "/pages/closed-end-funds.html"));

        // The help image follows the page last loaded in the panel: barometer first, then indexes
        // once that page has been loaded.
        followLink(barometer, "com.morningstar://help");
        assertEquals(BASE_URL + "/images/help-barometer.png", helpUrl());
        HelpDialogFragment help = (HelpDialogFragment) activity.getFragmentManager().findFragmentByTag("help");
        int[] dismissals = {0};
        // Back on the help dialog dismisses it; idling the looper lets the dismiss callback run,
        // exactly once.
        help.setOnDismissCallback(() -> dismissals[0]++);
        help.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissals[0]);
        barometer.loadUrl(BASE_URL + "/pages/markets-indexes.html"); // the page's Indexes link
        followLink(barometer, "com.morningstar://help");
        assertEquals(BASE_URL + "/images/help-indexes.png", helpUrl());

        // A relative onDismiss path is opened against BASE_URL in the modal screen when Learn More
        // is pressed.
        followLink(barometer, "com.morningstar://alert/Alerts.PremiumOnly?onDismiss=pages%2Fwatchlist-edit.html");
        assertEquals("Premium Only|This feature needs a premium membership.|Learn More", alertText());
        pressAlertButton();
        assertEquals(BASE_URL + "/pages/watchlist-edit.html", nextStarted().getStringExtra(Constants.MODAL_URL));
    }

    @Test
    public void snapshotLinksUpdateHeaderPopoverAndPages() throws Exception {
        launch();
        ((ListView) activity.findViewById(R.id.menu_list_view)).performItemClick(null, 5, 5); // Snapshot
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("pages/snapshot.html?powId=&powType=", "pages/holdings.html?powId=&powType="), pagerUrls());

        // Stars come as a count: 4 shows QQQQ, while four is no number and clears them.
        followLink(page(0), "com.morningstar://updateSnapshot?name=Retirement&stars=4");
        assertEquals("Retirement QQQQ", text(R.id.top_bar_snapshot_textview) + " " + text(R.id.top_bar_star_textview));
        followLink(page(0), "com.morningstar://updateSnapshot?name=Retirement&stars=four");
        assertEquals("", text(R.id.top_bar_star_textview));

        View popover = activity.findViewById(R.id.popover_menu);
        // showSnapshot sets the header, rebuilds both panels with the new powId and powType, and
        // toggles the popover, which was hidden and is now shown.
        followLink(page(0), "com.morningstar://showSnapshot?powId=sample&powType=portfolio&name=Sample&stars=3");
        assertEquals(View.VISIBLE, popover.getVisibility());
        assertEquals("Sample QQQ", text(R.id.top_bar_snapshot_textview) + " " + text(R.id.top_bar_star_textview));
        assertEquals(Arrays.asList("pages/snapshot.html?powId=sample&powType=portfolio",
                "pages/holdings.html?powId=sample&powType=portfolio"), pagerUrls());
        WebView menuPage = ((WebViewHolder) activity.findViewById(R.id.popover_webviewholder)).getWebView();
        // A link in the portfolio menu opens in the modal screen and closes the popover.
        assertTrue(followLink(menuPage, BASE_URL + "/pages/watchlist-edit.html"));
        assertEquals(BASE_URL + "/pages/watchlist-edit.html", nextStarted().getStringExtra(Constants.MODAL_URL));
        assertEquals(View.GONE, popover.getVisibility());

        // The button opens the popover again, so the following showSnapshot toggles it closed
        // while still loading the new portfolio.
        click(R.id.snapshot_popover_button);
        followLink(page(0), "com.morningstar://showSnapshot?powId=2001&powType=portfolio&name=Retirement&stars=4");
        assertEquals(View.GONE, popover.getVisibility());
        assertEquals("pages/snapshot.html?powId=2001&powType=portfolio", pagerUrls().get(0));
    }

    @Test
    public void trackingLinksAndTrackedPagesReachTheTracker() throws Exception {
        launch();
        followLink(page(0), "mmsgai?category=Markets&action=Tap&label=Indexes");
        // A tracking link's category, action and label become the ec, ea and el of an event hit.
        assertTrue(lastHit().endsWith(" &t=event &ec=Markets &ea=Tap &el=Indexes &cd1=test-device"));
        int hits = ShadowLog.getLogsForTag("Tracker").size();
        // Without category and action no hit is logged at all.
        followLink(page(0), "mmsgai?label=Indexes");
        assertEquals(hits, ShadowLog.getLogsForTag("Tracker").size());

        // Followed pages log screenviews: a reader page is named by its readerType, the about page
        // by a fixed title.
        followLink(page(0), BASE_URL + "/pages/reader.html?id=1&readerType=News");
        assertEquals("screen=News &t=screenview &cd1=test-device", lastHit());
        followLink(page(0), BASE_URL + "/pages/settings-about.html");
        assertEquals("screen=Settings: About &t=screenview &cd1=test-device", lastHit());
    }

    private WebView page(int index) {
        return ((WebViewHolder) pagerAdapter().getView(index)).getWebView();
    }

    private static WebView webView(Activity screen) {
        return ((WebViewHolder) screen.findViewById(R.id.webview_holder)).getWebView();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The application's queue collects starts from every screen, reader and modal ones included;
     * popping removes the intent, and an empty queue gives null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Pausing the main controller first puts the new screen in front; only the new screen is set
     * up, and the main controller stays paused.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        controller.pause();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes the message of the last Tracker log line; with no such line the get throws.
     */
    private static String lastHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        return hits.get(hits.size() - 1).msg;
    }

    /**
     * Reads the help_url argument of the fragment tagged help, so it throws a NullPointerException
     * when none is attached.
     */
    private String helpUrl() {
        return activity.getFragmentManager().findFragmentByTag("help").getArguments().getString("help_url");
    }

    /**
     * Every alert reuses the network-error layout ids, so title, message and button text are read
     * from them and joined with | for one comparison.
     */
    private static String alertText() {
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(R.id.no_network_title)).getText() + "|" + ((TextView)
                alert.findViewById(R.id.no_network_message)).getText() + "|" + ((TextView) alert.findViewById(R.id.no_network_button)).getText();
    }

    /**
     * Idling after the click lets the dismissal and any onDismiss link run before the caller
     * asserts.
     */
    private static void pressAlertButton() {
        ShadowDialog.getLatestDialog().findViewById(R.id.no_network_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks the first view in the latest dialog whose text matches the label, searched from its
     * decor view; no match makes get(0) throw.
     */
    private static void pressButton(String label) {
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
