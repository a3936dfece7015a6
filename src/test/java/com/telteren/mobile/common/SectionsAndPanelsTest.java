/*
 * Drives the main activity from the shared base through its drawer, top bars and pager of web
 * panels. Each test starts with launch(), then the helpers read the activity and controller fields
 * the base owns; tap() turns a drawer label into a list position so rows are picked by name. The
 * checks cover which fragment fills the container, the pager's current item and page urls, saved
 * configuration values and the dialogs shown. The third test rebuilds activity and controller
 * itself for a second launch.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.mobile.activity.AppNavigatorActivity;
import com.telteren.mobile.activity.ModalWebActivity;
import com.telteren.mobile.fragment.NavigationDrawerFragment;
import com.telteren.mobile.views.WebViewHolder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The navigation drawer, the top bars and the web panels. */
public class SectionsAndPanelsTest extends AppTestBase {
    /**
     * The navigation button toggles the drawer, so a second call closes it; drawFrames runs before
     * any check so the new drawer state has been applied.
     */
    private void openDrawer() {
        activity.findViewById(R.id.navigation_button).performClick();
        drawFrames();
    }

    /** Opens the drawer and taps the item with this label. */
    private void tap(String label) {
        openDrawer();
        // A label not in the drawer gives -1 here, so callers must pass a label that is shown;
        // headers count as positions too.
        int i = drawerLabels().indexOf(label);
        ((ListView) activity.findViewById(R.id.menu_list_view)).performItemClick(null, i, i);
        drawFrames();
    }

    private boolean drawerOpen() {
        return ((NavigationDrawerFragment) activity.getFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).isDrawerOpen();
    }

    private int currentPanel() {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    private WebView page(int index) {
        return ((WebViewHolder) pagerAdapter().getView(index)).getWebView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when no fragment tagged help is attached, which the end of the top-bar test
     * relies on.
     */
    private DialogFragment help() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("help");
    }

    @Test
    public void drawerListsTheMenuAndRowsShowTheirSectionAndPanel() throws Exception {
        launch();
        openDrawer();
        assertTrue(drawerOpen());
        openDrawer();
        assertFalse(drawerOpen());
        assertFalse(drawerLabels().contains("Canada Top Ten"));
        // A section header is no row: the drawer stays open.
        openDrawer();
        ((ListView) activity.findViewById(R.id.menu_list_view)).performItemClick(null, 0, 0);
        assertTrue(drawerOpen());
        // The header click left the drawer open; this closes it, because tap() opens it again by
        // toggling.
        openDrawer();

        // Kept to show that a row of the same section only moves the pager: News is panel 1 after
        // Barometer, with the Markets fragment still in place.
        Fragment markets = activity.getFragmentManager().findFragmentById(R.id.container);
        tap("News");
        assertFalse(drawerOpen());
        assertSame(markets, activity.getFragmentManager().findFragmentById(R.id.container));
        assertEquals(1, currentPanel());

        // Snapshot belongs to another section, so the pager is rebuilt at panel 0; with no
        // portfolio saved yet, powId and powType are empty.
        tap("Snapshot");
        assertEquals("pages/snapshot.html?powId=&powType=", pagerUrls().get(0));
        assertEquals(0, currentPanel());

        // Signed out, a secured row opens the sign-in page; after sign-in that row shows.
        tap("Holdings");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModalWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(BASE_URL + "/pages/login.html", login.getStringExtra(Constants.MODAL_URL));
        assertEquals(0, currentPanel());
        // The modal screen is built by hand from the captured intent while the main one is paused,
        // as if it were in front; the credentials link signs in, and the resume then shows
        // Holdings, panel 1 of the Snapshot section.
        ModalWebActivity modal = Robolectric.buildActivity(ModalWebActivity.class, login).setup().get();
        controller.pause();
        followLink(((WebViewHolder) modal.findViewById(R.id.webview_holder)).getWebView(),
                "com.morningstar://credentials?username=alice%40example.com&password=alice-pass&locale=en-US&token=T");
        controller.resume();
        assertEquals(1, currentPanel());
    }

    @Test
    public void topBarsShowTheTitleOrThePortfolioHeaderWithItsPopover() throws Exception {
        launch();
        // A help dialog is already showing after launch; tapping its image and idling the looper
        // dismisses it, so the Snapshot help below is a new one.
        help().getDialog().findViewById(R.id.help_imageview).performClick();
        ShadowLooper.idleMainLooper();
        // Visible values are the portfolio name and its star count as text; hidden values are the
        // powId and powType that pages and the menu get in their queries.
        activity.configurationManager.saveCurrentPOWVisibleValues("My Funds", "0");
        activity.configurationManager.saveCurrentPOWHiddenValues("42", "P");
        tap("Snapshot");
        assertNull(activity.findViewById(R.id.top_bar_markets_textview));
        assertEquals("My Funds", text(R.id.top_bar_snapshot_textview));
        assertEquals("", text(R.id.top_bar_star_textview));
        View separator = activity.findViewById(R.id.snapshot_separator_bar);
        assertEquals(View.INVISIBLE, separator.getVisibility());

        // The one-time snapshot help.
        ImageView image = (ImageView) help().getDialog().findViewById(R.id.help_imageview);
        assertEquals(R.drawable.help_snapshot_large2x, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        ShadowLooper.idleMainLooper();

        // Resuming rereads the saved values: a count of 3 becomes three Q characters with the
        // separator shown, while a count that is not a number, such as many, clears the stars and
        // hides the separator again.
        activity.configurationManager.saveCurrentPOWVisibleValues("My Funds", "3");
        controller.pause().resume();
        assertEquals("QQQ", text(R.id.top_bar_star_textview));
        assertEquals(View.VISIBLE, separator.getVisibility());
        activity.configurationManager.saveCurrentPOWVisibleValues("My Funds", "many");
        controller.pause().resume();
        assertEquals("", text(R.id.top_bar_star_textview));
        assertEquals(View.INVISIBLE, separator.getVisibility());

        View popover = activity.findViewById(R.id.popover_menu);
        activity.findViewById(R.id.snapshot_popover_button).performClick();
        assertEquals(View.VISIBLE, popover.getVisibility());
        WebView menu = ((WebViewHolder) activity.findViewById(R.id.popover_webviewholder)).getWebView();
        // The portfolio menu page gets the hidden values saved earlier, 42 and P, as powId and
        // powType.
        assertEquals(BASE_URL + "/pages/pow-management-menu.html?powId=42&powType=P", shadowOf(menu).getLastLoadedUrl());
        activity.findViewById(R.id.snapshot_popover_button).performClick();
        assertEquals(View.GONE, popover.getVisibility());

        // Returning to Markets brings its title back, and opening Snapshot a second time shows no
        // help, since that help appears only once.
        tap("News");
        assertEquals("Markets", text(R.id.top_bar_markets_textview));
        tap("Snapshot");
        assertNull(help());
    }

    @Test
    public void panelsLoadTreatedUrlsRefreshAndComeBackAtTheNextLaunch() throws Exception {
        launch();
        // The current panel reloads on a 60-second timer: none after 59 s, one after the 60th
        // second, and panel 1 is left alone.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(page(0)).getReloadInvocations());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(page(0)).getReloadInvocations());
        assertEquals(0, shadowOf(page(1)).getReloadInvocations());

        WebView barometer = page(0);
        activity.configurationManager.saveCurrentPOWHiddenValues("42", "P");
        tap("Snapshot");
        assertEquals(Arrays.asList("pages/snapshot.html?powId=42&powType=P",
                "pages/holdings.html?powId=42&powType=P"), pagerUrls());
        // After the section changed, another full minute adds no reload to the old barometer page,
        // so the timer no longer drives it.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(barometer).getReloadInvocations());
        assertEquals("Strings.Snapshot", activity.configurationManager.getStartPanel());

        // A later launch shows the remembered panel.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AppNavigatorActivity.class).setup();
        activity = controller.get();
        waitFor(() -> shadowOf(sessionWebView()).getLastLoadedUrl().endsWith("nativehooks.html"));
        finishPage(sessionWebView());
        waitFor(() -> activity.findViewById(R.id.pager) != null);
        assertEquals("pages/snapshot.html?powId=&powType=", pagerUrls().get(0));

        // Each resume reloads the current panel once.
        int reloads = shadowOf(page(0)).getReloadInvocations();
        controller.pause().resume();
        assertEquals(reloads + 1, shadowOf(page(0)).getReloadInvocations());

        // A page that can't load raises the network-error alert; its button runs the holder's close
        // callback, which for the portfolio menu closes the popover.
        Dialog alert = failToLoad(page(0));
        assertEquals("Network Error", ((TextView) alert.findViewById(R.id.no_network_title)).getText().toString());
        assertEquals("The content could not be loaded. Please try again.",
                ((TextView) alert.findViewById(R.id.no_network_message)).getText().toString());
        alert.findViewById(R.id.no_network_button).performClick();
        assertFalse(alert.isShowing());
        activity.findViewById(R.id.snapshot_popover_button).performClick();
        failToLoad(((WebViewHolder) activity.findViewById(R.id.popover_webviewholder)).getWebView())
                .findViewById(R.id.no_network_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.popover_menu).getVisibility());
    }

    /**
     * Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the helper fails on the spot unless the
     * error put a dialog on screen, and returns that dialog so callers can press its button.
     */
    private static Dialog failToLoad(WebView view) {
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "unreachable", shadowOf(view).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
