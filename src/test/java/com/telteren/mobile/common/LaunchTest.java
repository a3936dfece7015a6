/*
 * Launches the app through the shared test base and checks the first screen once configuration has
 * loaded: spinner hidden, navigation enabled, drawer labels in order and the three Markets panel
 * pages in the pager.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telteren.R;

import java.util.Arrays;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchLoadsConfigurationAndShowsFirstSection() throws Exception {
        launch();

        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_spinner).getVisibility());
        assertTrue(activity.findViewById(R.id.navigation_button).isEnabled());
        // The labels mix section headers such as Markets with rows, so a label's index equals its
        // position in the drawer list.
        assertEquals(Arrays.asList("Markets", "Market Barometer", "News", "US Top Ten",
                "Portfolio & Watchlists", "Snapshot", "Holdings"), drawerLabels());
        assertEquals("Markets", ((TextView) activity.findViewById(R.id.top_bar_markets_textview)).getText().toString());
        assertEquals(Arrays.asList("pages/markets-barometer.html", "pages/markets-news.html",
                "pages/markets-top-ten-us.html"), pagerUrls());
    }
}
