/*
 * Checks the locale a launch settles on, from saved language and country or from the device locale
 * set through Robolectric qualifiers. Each test checks the resulting locale and drawer labels, and
 * two of them also check the welcome help image. welcomeImage reads the resource id the help
 * dialog's image was created from. The first test starts signed in to check the web session sync
 * on launch.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.telteren.R;
import com.telteren.mobile.activity.AppNavigatorActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launch in the saved or device locale, and signed in. */
public class LaunchLocaleTest extends AppTestBase {
    /**
     * Default shared preferences, where the locale is saved as CURRENT_LANGUAGE and
     * CURRENT_COUNTRY.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private int welcomeImage() {
        // The help dialog is found by the fragment tag help; the shadow reports which drawable
        // resource its image came from.
        DialogFragment help = (DialogFragment) activity.getFragmentManager().findFragmentByTag("help");
        ImageView image = (ImageView) help.getDialog().findViewById(R.id.help_imageview);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signedInLaunchInSavedFrenchLocaleSyncsTheWebSession() throws Exception {
        // Saves fr-CA and marks the welcome as already shown before the activity exists.
        prefs().edit().putString("CURRENT_LANGUAGE", "fr").putString("CURRENT_COUNTRY", "CA")
                .putBoolean("SHOWN_WELCOME", true).commit();
        // The account is stored before the activity is built, so the app starts signed in, with
        // old-token as its token.
        new MorningstarAccountManagerHelper(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addOrUpdateAccount("alice@example.com", "alice-pass", "old-token");
        // Built directly rather than through launch, so the state before the session page finishes
        // can be checked: spinner up, navigation disabled.
        activity = Robolectric.buildActivity(AppNavigatorActivity.class).setup().get();
        waitFor(() -> sessionWebView() != null && shadowOf(sessionWebView()).getLastLoadedUrl() != null);
        View spinner = activity.findViewById(R.id.main_activity_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(activity.findViewById(R.id.navigation_button).isEnabled());

        finishPage(sessionWebView());
        waitFor(() -> spinner.getVisibility() == View.GONE);
        // Once the session page finishes, the app loads a receiveToken script into it carrying the
        // account's customer id, and navigation becomes enabled.
        String script = shadowOf(sessionWebView()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.nativeHook.receiveToken("));
        assertTrue(script.contains("\"custId\":\"1001\""));
        assertTrue(activity.findViewById(R.id.navigation_button).isEnabled());
        assertEquals(Arrays.asList("Marchés", "Baromètre du marché", "Nouvelles", "Palmarès Canada",
                "Portefeuille et listes de suivi", "Aperçu", "Placements"), drawerLabels());
        // The saved preferences read back as the joined tag fr-CA.
        assertEquals("fr-CA", ConfigurationManager.readSavedLocale());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void unsupportedDeviceLocaleFallsBackToFirstSupported() throws Exception {
        // German is not supported, so the first supported locale, en-US, is used with English
        // labels and the English help image.
        launch();
        assertEquals("Market Barometer", drawerLabels().get(1));
        assertEquals("en-US", activity.configurationManager.getCurrentLocale());
        assertEquals(R.drawable.welcome_help_en, welcomeImage());
    }

    @Test
    @Config(qualifiers = "fr-rUS")
    public void frenchWithUsCountryBecomesCanadianFrench() throws Exception {
        // French with a US country becomes fr-CA, with the Canadian list and the French help
        // image.
        launch();
        assertEquals("Palmarès Canada", drawerLabels().get(3));
        assertEquals("fr-CA", activity.configurationManager.getCurrentLocale());
        assertEquals(R.drawable.welcome_help_fr, welcomeImage());
    }
}
