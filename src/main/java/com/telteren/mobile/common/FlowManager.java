/*
 * Steers app navigation in response to event-bus events about configuration, login, logout, help
 * and menu choices, and forwards the resulting UI actions to a FlowActor that is attached in
 * onCreate or onResume and detached in onDestroy. When the actor is missing or inactive, a
 * configuration update or help tap is recorded in a flag, and onResume replays the pending work in
 * a fixed order. Navigation looks up rows by localized key in the current menu; a secured row
 * opened while logged out sends the user to login and is remembered so it can reopen afterwards.
 * Login stores an account and may refetch localization for a new locale, and logout wipes the
 * account and stored values, then refetches configuration on the next resume. The menu field is
 * set only by UpdateMenuEvent, so the menu-based steps need that event to have arrived first.
 */
package com.telteren.mobile.common;

import com.telteren.mobile.otto.ConfigurationFailedEvent;
import com.telteren.mobile.otto.ConfigurationUpdatedEvent;
import com.telteren.mobile.otto.GetConfigurationEvent;
import com.telteren.mobile.otto.HelpUrlTappedEvent;
import com.telteren.mobile.otto.LoginOccurredEvent;
import com.telteren.mobile.otto.LogoutOccurredEvent;
import com.telteren.mobile.otto.MenuSelectionEvent;
import com.telteren.mobile.otto.ShowGeneralErrorEvent;
import com.telteren.mobile.otto.ShowPostLoginMessageEvent;
import com.telteren.mobile.otto.UpdateMenuEvent;
import com.telteren.mobile.service.model.Menu;
import com.telteren.mobile.service.model.Row;
import com.telteren.mobile.service.model.Section;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class FlowManager {

    /**
     * Implemented by the UI; configurationUpdated and helpURLTapped call isActive to choose
     * between acting now and deferring to onResume.
     */
    public interface FlowActor {

        public void configurationFetchStarted(GetConfigurationEvent event);

        public void configurationFailed(ConfigurationFailedEvent event);

        public void configurationUpdated(ConfigurationUpdatedEvent event);

        public void showLogin();

        public void showSection(Section section);

        public void showPanelIndex(int index);

        public void showUserProfile();

        public void showHelp(HelpUrlTappedEvent helpUrlTappedEvent);

        public void showPostLoginMessage(ShowPostLoginMessageEvent event);

        public boolean isActive();

    }

    /**
     * Null until an UpdateMenuEvent arrives; showPanel, showFirstSection and the resume checks
     * read it directly.
     */
    private Menu menu;
    /**
     * Set when a login switched locale and localization was refetched, meaning the menu may have
     * changed; consumed and cleared by processAfterLoginActions.
     */
    private boolean refreshHeadersOnLogin;
    /**
     * True means the user profile is shown after the next login; set by signInPressed while logged
     * out and cleared when showPanel redirects to login.
     */
    private boolean userProfileShown;
    /**
     * Key of the secured row that forced a login; processAfterLoginActions reopens it once a login
     * has occurred.
     */
    private String onLoginLocalizedKey;
    private String currentSectionKey;
    private String currentRowKey;

    /**
     * Together with fetchingLocales, stops processNetworkState from posting a fetch after a
     * successful one or while one is in flight.
     */
    private boolean localesFetched;
    private boolean fetchingLocales;
    private FlowActor flowActor;
    /**
     * The configured start panel is honoured only on the first configuration update.
     */
    private boolean firstLaunch;
    private boolean logoutOccurred;
    private boolean loginOccurred;
    private boolean helpRequested;
    private HelpUrlTappedEvent helpUrlTappedEvent;
    private boolean configurationUpdated;

    @Inject
    ConfigurationManager configurationManager;

    @Inject
    AndroidBus androidBus;

    @Inject
    MorningstarAccountManagerHelper accountManagerHelper;

    public FlowManager() {
        // Fields must be injected before registering, because register is called on the injected
        // androidBus.
        Injector.inject(this);
        androidBus.register(this);
        localesFetched = false;
        fetchingLocales = false;
        firstLaunch = true;
        helpRequested = false;
    }

    @Subscribe
    public void updateMenu(UpdateMenuEvent event) {
        menu = configurationManager.getMenuForCurrentLocale();
    }

    @Subscribe
    public void menuSelection(MenuSelectionEvent event) {
        showPanel(event.getLabelLocalizedKey(), false);
    }

    @Subscribe
    public void configurationUpdated(ConfigurationUpdatedEvent event) {
        localesFetched = true;
        // When the activity is not active, only a flag is set, and onResume runs
        // onConfigurationUpdated later.
        if (flowActor != null && flowActor.isActive()) {
            flowActor.configurationUpdated(event);
            onConfigurationUpdated();
        } else {
            configurationUpdated = true;
        }
    }

    /**
     * First launch with a start panel key: that panel opens, and if the key is not in the menu the
     * first section is shown. Every later update goes straight to the first section.
     */
    private void onConfigurationUpdated() {
        String startPanelKey = configurationManager.getStartPanel();
        // go to new section
        if (firstLaunch && startPanelKey != null) {
            if (!showPanel(startPanelKey, false)) {
                showFirstSection();
            }
        } else {
            showFirstSection();
        }
        firstLaunch = false;
    }

    /**
     * Scans sections in order for a row with the given key. The break leaves only the row loop, so
     * later sections are still scanned and a matching row found there is handled too. Returns
     * whether any row matched.
     */
    private boolean showPanel(String labelLocalizedKey, boolean forceReloadSection) {
        boolean isRowFound = false;
        for (Section section : menu.sections) {
            for (int i = 0; i < section.rows.size(); i++) {
                Row row = section.rows.get(i);

                if (row.labelLocalizedKey.equals(labelLocalizedKey)) {
                    if (!accountManagerHelper.currentlyLoggedIn() && row.secured) {
                        // show sign in screen
                        if (flowActor != null) {
                            // Cleared so that only a login made after this prompt triggers the
                            // after-login actions.
                            loginOccurred = false;
                            flowActor.showLogin();
                        }
                        // Cleared so that after login the pending row opens instead of the user
                        // profile.
                        userProfileShown = false;
                        onLoginLocalizedKey = labelLocalizedKey;
                    } else if (currentSectionKey != null && currentSectionKey.equals(section.labelLocalizedKey)) {
                        // don't need to change section
                        if (forceReloadSection) {
                            currentSectionKey = section.labelLocalizedKey;
                            showSection(section);
                        }

                        if (flowActor != null) {
                            // i is the row's index inside its own section.
                            flowActor.showPanelIndex(i);
                        }
                        currentRowKey = labelLocalizedKey;
                    } else {
                        // need to change section
                        currentSectionKey = section.labelLocalizedKey;
                        showSection(section);
                        if (flowActor != null) {
                            flowActor.showPanelIndex(i);
                        }
                        currentRowKey = labelLocalizedKey;
                    }
                    isRowFound = true;
                    break;
                }
            }
        }
        return isRowFound;
    }

    @Subscribe
    public void logoutOccured(LogoutOccurredEvent event) {
        // Removes every account of the app's type, so currentlyLoggedIn is false from here on; the
        // configuration refetch waits for processAfterLogoutActions on resume.
        accountManagerHelper.processLogout();
        configurationManager.deleteLocal();
        configurationManager.deletePOWValues();
        configurationManager.deleteCustomerId();
        configurationManager.deleteIsPremium();
        logoutOccurred = true;

        event.processClose();
    }

    @Subscribe
    public void loginOccured(LoginOccurredEvent event) {
        // A username with a password stores a full account; a token alone is stored under
        // TEMP_USERNAME; with neither, a temp account with an empty token is stored, which
        // getCurrentLoggedInCredentials reports as no credentials.
        if (event.username != null && event.password != null) {
            accountManagerHelper.addOrUpdateAccount(event.username, event.password, event.token);
        } else {
            if (event.token != null) {
                accountManagerHelper.addOrUpdateAccount(MorningstarAccountManagerHelper.TEMP_USERNAME, null, event.token);
            } else {
                accountManagerHelper.addTempAccount();
            }
        }
        getConfiguration(event);
        logoutOccurred = false;
        loginOccurred = true;
    }

    @Subscribe
    public void helpURLTapped(HelpUrlTappedEvent event) throws Exception {
        // Kept until processHelpRequested runs, either now for an active actor or on the next
        // onResume.
        helpRequested = true;
        helpUrlTappedEvent = event;
        if (flowActor != null && flowActor.isActive()) {
            processHelpRequested();
        }
    }

    @Subscribe
    public void configurationFailed(ConfigurationFailedEvent event) {
        // Clearing this lets processNetworkState post a new fetch; localesFetched stays false.
        fetchingLocales = false;
        if (flowActor != null) {
            flowActor.configurationFailed(event);
        }
    }

    private void getConfiguration(final LoginOccurredEvent event) {

        // Refetches only when the event brings a country or language code that differs from the
        // current one; null codes count as no change and the event is closed at once.
        if ((event.countryCode != null && !event.countryCode.equals(configurationManager.getCurrentCountryCode()))
                || (event.languageCode != null && !event.languageCode.equals(configurationManager.getCurrentLanguageCode()))) {
            configurationManager.getLocalizationForLocale(event.languageCode, event.countryCode, new ConfigurationManager.ConfigurationCallback() {
                @Override
                public void updated() {
                    androidBus.post(new UpdateMenuEvent());
                    refreshHeadersOnLogin = true;
                    event.processClose();
                }

                @Override
                public void failed() {
                    androidBus.post(new ShowGeneralErrorEvent(new ShowGeneralErrorEvent.ShowGeneralErrorCallback() {

                        @Override
                        public void tryCauseAgain() {
                            // The retry repeats the comparison, so if the locale has become
                            // current meanwhile it just closes the event.
                            getConfiguration(event);

                        }
                    }));
                }
            });
        } else {
            event.processClose();
        }
    }

    public void onCreate(FlowActor activity) {
        flowActor = activity;
        GetConfigurationEvent event = new GetConfigurationEvent(true);
        if (flowActor != null) {
            flowActor.configurationFetchStarted(event);
        }
        androidBus.post(event);
        // A newly created actor waits for fresh configuration, so both fetch flags restart here.
        localesFetched = false;
        fetchingLocales = true;
        loginOccurred = false;
    }

    public void signInPressed() {
        // While logged out, marks that the profile should open once login succeeds.
        if (!accountManagerHelper.currentlyLoggedIn()) {
            userProfileShown = true;
        }
        if (flowActor != null) {
            loginOccurred = false;
            flowActor.showLogin();
        }
    }

    public void onResume(FlowActor activity) {
        flowActor = activity;
        // The steps run in order, and the secured-row check comes last so it can replace a secured
        // row shown by an earlier step if the user is now logged out.
        if (configurationUpdated) {
            onConfigurationUpdated();
            configurationUpdated = false;
        }
        processHelpRequested();
        processAfterLoginActions();
        processAfterLogoutActions();
        testToEnsureNotShowingImproperInfo();
    }

    public void processHelpRequested() {
        if (helpRequested) {
            if (helpUrlTappedEvent != null) {
                if (flowActor != null) {
                    flowActor.showHelp(helpUrlTappedEvent);
                }
                helpUrlTappedEvent = null;
            }
        }
        // Cleared on every call; when no actor is attached the stored event is still discarded, so
        // that help tap is not shown.
        helpRequested = false;
    }

    public void onDestroy() {
        flowActor = null;
    }

    public void processNetworkState() {
        // Posts a fetch only when none has succeeded and none is in flight.
        if (!localesFetched && !fetchingLocales) {
            GetConfigurationEvent event = new GetConfigurationEvent(true);
            if (flowActor != null) {
                flowActor.configurationFetchStarted(event);
            }
            androidBus.post(event);
            fetchingLocales = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        androidBus.unregister(this);
        super.finalize();
    }

    private void testToEnsureNotShowingImproperInfo() {
        // ensure that we didn't log out and it was a secured item
        if (currentRowKey != null && !accountManagerHelper.currentlyLoggedIn() && menu.isRowSecured(currentRowKey)) {
            showFirstSection();
        }
    }

    private void showFirstSection() {
        if (menu.sections.size() > 0) {
            Section section = menu.sections.get(0);
            showSection(section);
        }
    }

    private void processAfterLogoutActions() {
        if (logoutOccurred) {
            GetConfigurationEvent event = new GetConfigurationEvent(false);
            if (flowActor != null) {
                flowActor.configurationFetchStarted(event);
            }
            androidBus.post(event);

        }
        // Reset on every call, whether or not a fetch was posted.
        logoutOccurred = false;
    }

    /**
     * Branch priority: a menu refresh with no pending target, then the profile requested via
     * sign-in, then the pending row. The three flags are always reset, and onLoginLocalizedKey is
     * cleared once a login has been handled.
     */
    private void processAfterLoginActions() {
        // if they logged in and they might have new tabs,
        if (refreshHeadersOnLogin && onLoginLocalizedKey == null) {
            // if there isn't a tab that they were looking to switch to after
            // login
            if (!menu.doesRowExist(currentRowKey)) {
                // the current row is no longer in the menu
                showFirstSection();
            } else {
                // this row still existed, just show the main section
                showSection(currentSectionKey);
            }
        }
        else if (userProfileShown && loginOccurred) {
            if (flowActor != null) {
                flowActor.showUserProfile();
            }
        } else if (onLoginLocalizedKey != null && !onLoginLocalizedKey.isEmpty() && loginOccurred) {
            // The refetched menu no longer has the pending row: show the first section plus a
            // post-login message if one is configured; otherwise open the row with a forced
            // section reload.
            if (refreshHeadersOnLogin && !menu.doesRowExist(onLoginLocalizedKey)) {

                showFirstSection();

                String postKey = configurationManager.getPostLoginKey();
                if (postKey != null && flowActor != null) {
                    flowActor.showPostLoginMessage(new ShowPostLoginMessageEvent(postKey));
                }
            } else {
                showPanel(onLoginLocalizedKey, true);
            }
        }
        // Without a login, the pending key survives until a later login.
        if (loginOccurred) {
            onLoginLocalizedKey = null;
        }
        userProfileShown = false;
        refreshHeadersOnLogin = false;
        loginOccurred = false;
    }

    /**
     * Shows the section again, then the current row's panel when that row is in it.
     */
    private void showSection(String sectionKey) {
        Section section = menu.getSectionForLabelLocalizedKey(sectionKey);
        if (section != null) {
            String savedCurrentRowKey = currentRowKey;
            showSection(section);
            if (section.getRowForLabelLocalizedKey(savedCurrentRowKey) != null) {
                // currentSectionKey now equals this section and forceReloadSection is false, so
                // showPanel takes the same-section branch and only selects the panel.
                showPanel(savedCurrentRowKey, false);
            }
        }
    }

    private void showSection(Section section) {
        // The key is updated even with no actor attached, so it tracks the last section requested.
        currentSectionKey = section.labelLocalizedKey;
        if (flowActor != null) {
            flowActor.showSection(section);
        }
    }

}
