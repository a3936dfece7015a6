/*
 * Hosts the main navigation screen. After the layout, views and helpers are bound in onCreate, it
 * hands flow decisions to a FlowManager and serves as that manager's actor, showing sections,
 * login, profile, help and post-login messages when asked. Each section becomes a
 * WebViewPagerFragment in the container, and either a Markets top bar or a snapshot top bar is
 * swapped into the top frame. Otto subscriptions and overridden BaseActivity hooks respond to
 * configuration fetches, network state, header updates, alerts and version checks by toggling the
 * spinner, the buttons and dialogs. Shared preferences record whether the welcome help and the
 * snapshot help have been shown.
 */
package com.telteren.mobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telteren.R;
import com.telteren.mobile.common.BaseActivity;
import com.telteren.mobile.common.FlowManager;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.common.MorningstarAccountManagerHelper;
import com.telteren.mobile.common.MorningstarApplication;
import com.telteren.mobile.common.MorningstarURLHelper;
import com.telteren.mobile.common.State;
import com.telteren.mobile.common.TokenManager;
import com.telteren.mobile.fragment.HelpDialogFragment;
import com.telteren.mobile.fragment.NavigationDrawerFragment;
import com.telteren.mobile.fragment.WebViewPagerFragment;
import com.telteren.mobile.otto.ConfigurationFailedEvent;
import com.telteren.mobile.otto.ConfigurationUpdatedEvent;
import com.telteren.mobile.otto.GetConfigurationEvent;
import com.telteren.mobile.otto.HelpUrlTappedEvent;
import com.telteren.mobile.otto.MenuSelectionEvent;
import com.telteren.mobile.otto.NetworkStateChangeEvent;
import com.telteren.mobile.otto.ReloadEvent;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.telteren.mobile.otto.ShowGeneralErrorEvent;
import com.telteren.mobile.otto.ShowPostLoginMessageEvent;
import com.telteren.mobile.otto.UpdateSnapshotHeaderEvent;
import com.telteren.mobile.otto.UserPresentEvent;
import com.telteren.mobile.otto.VersionOutOfDateEvent;
import com.telteren.mobile.service.model.Section;
import com.telteren.mobile.views.WebViewHolder;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Implements the drawer callback, which turns a selected label into a bus event, and the FlowActor
 * methods that FlowManager calls to show screens and dialogs.
 */
public class AppNavigatorActivity extends BaseActivity
		implements NavigationDrawerFragment.NavigationDrawerCallbacks, FlowManager.FlowActor {
	private static final String TAG = AppNavigatorActivity.class.getSimpleName();
    /**
     * Preference key for the one-time welcome; once it is stored as true, onCreate neither shows
     * the welcome help nor logs the user out again.
     */
    private static final String SHOWN_WELCOME = "SHOWN_WELCOME";

	/**
	 * Set by Injector.inject in onCreate and null before that call, so nothing earlier in onCreate
	 * may use them.
	 */
	@Inject MorningstarAccountManagerHelper accountManagerHelper;
	@Inject TokenManager tokenManager;

	/**
	 * Bound by ButterKnife.inject in onCreate; each id is required, so a layout that lacks any of
	 * them fails at start-up.
	 */
	@InjectView(R.id.user_profile_signed_in_button) ImageButton mUserProfileSignedInButton;
	@InjectView(R.id.user_profile_signed_out_button) ImageButton mUserProfileSignedOutButton;
	@InjectView(R.id.navigation_button) ImageButton mNavigationButton;
	@InjectView(R.id.settings_button) ImageButton mSettingsButton;
	@InjectView(R.id.search_button) ImageButton mSearchButton;
	@InjectView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
	@InjectView(R.id.container) FrameLayout mContainer;
	@InjectView(R.id.main_activity_spinner) ProgressBar mActivitySpinner;
	@InjectView(R.id.app_navigator_top_bar) FrameLayout mAppNavigatorTopBar;
	@InjectView(R.id.popover_menu) LinearLayout mPopoverMenu;
	@InjectView(R.id.app_navigator_bottom_bar) RelativeLayout mAppNavigatorBottomBar;
	@InjectView(R.id.popover_webviewholder) WebViewHolder mPopoverWebViewHolder;

	/**
	 * Static, so every instance shares it; displaySnapshotHelp sets it before showing the help,
	 * and the help dialog's dismiss callback clears it.
	 */
	public static boolean isSnapshotHelpShowing = false;

	/**
	 * Created in onCreate with this activity as its actor; onResume, processNetworkState and
	 * onDestroy forward to it.
	 */
	private FlowManager flowManager;
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Set only when showSection builds a snapshot top bar, so they stay null until then, which is
	 * why updateSnapshotHeader checks them before writing.
	 */
	private TextView snapShotHeaderNameTextView;
	private TextView snapShotHeaderStarTextView;
	private View snapShotSeperatorBar;
	/**
	 * Kept so that a new post-login message can dismiss the one still on screen, and so that its
	 * button can dismiss whichever dialog is current.
	 */
	private AlertDialog postLoginDialog;
	/**
	 * Replaced on every showSection call; showPanelIndex does nothing while this is null.
	 */
	private WebViewPagerFragment currentWebViewPagerFragment;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hardware acceleration is requested on the window only from API 17 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		setContentView(R.layout.activity_app_navigator);

		// Views are bound before setupClickListeners attaches to them, and Injector.inject fills
		// the helpers before the welcome check below uses accountManagerHelper.
		ButterKnife.inject(this);
		Injector.inject(this);

		flowManager = new FlowManager();
		// The manager receives this activity as its FlowActor, so its later callbacks land in the
		// methods below.
		flowManager.onCreate(this);

		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The drawer is set up only when its fragment exists in the layout.
		if (mNavigationDrawerFragment != null) {
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout, R.id.navigation_content);
		}

		setupClickListeners();

		configurationManager.saveCurrentHashSnapshot("");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
        boolean shownWelcome = prefs.getBoolean(SHOWN_WELCOME, false);
        // First launch only: any existing session is logged out and the welcome help image is
        // posted on the bus. The flag is then committed synchronously, so the next onCreate skips
        // this block.
        if (!shownWelcome) {
            if (accountManagerHelper.currentlyLoggedIn()) {
                accountManagerHelper.processLogout();
            }
            androidBus.post(new HelpUrlTappedEvent(null, configurationManager.getWelcomeHelpImageResource()));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SHOWN_WELCOME, true);
            editor.commit();
        }
	}

    /**
     * The screen name is set on the tracker before the hit is sent, so the app-view hit carries
     * it, with the device id in custom dimension 1.
     */
    private void trackNextScreen(String screenName){
        MorningstarApplication app = MorningstarApplication.from(this);
        String deviceId = app.ga_deviceId();
        Tracker t = app.getTracker();

        t.setScreenName(screenName);

        t.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, deviceId).build());
    }

	private void setupClickListeners() {
		// Every listener first hides the popover menu. Most listeners then treat a tap made while
		// the drawer is open as a request to close the drawer only.
		mNavigationButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
				mNavigationDrawerFragment.toggleDrawer();
			}
		});

		mUserProfileSignedOutButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
				flowManager.signInPressed();
			}
		});

		mUserProfileSignedInButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
				if (mNavigationDrawerFragment.isDrawerOpen()) {
					mNavigationDrawerFragment.toggleDrawer();
				} else {
					showUserProfile();
				}
			}
		});

		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
				if (mNavigationDrawerFragment.isDrawerOpen()) {
					mNavigationDrawerFragment.toggleDrawer();
                } else {
                    MorningstarApplication app = MorningstarApplication.getInstance();
                    String deviceId = app.ga_deviceId();
                    Tracker t = app.getTracker();

                    // Records the search screen, then logs a search/Show event tagged with the
                    // device id in custom dimension 1.
                    trackNextScreen("search");
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("search")
                            .setAction("Show")
                            .setLabel("")
                            .setCustomDimension(1, deviceId)
                            .build());
					// The search path is filled in with the current POW id and type, turned into a
					// full URL and opened as a modal view.
					showModalView(MorningstarURLHelper.urlForUrlWithPath(
							urlHelper.treatUrl(configurationManager.searchURLPart(),
									configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())));
				}
			}
		});

		mSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
				if (mNavigationDrawerFragment.isDrawerOpen()) {
					mNavigationDrawerFragment.toggleDrawer();
				} else {
					showModalView(MorningstarURLHelper.urlForUrlWithPath(
							urlHelper.treatUrl(configurationManager.settingsURLPart(),
									configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())));
				}
			}
		});

		// A tap on the top bar only closes the popover, while a tap on the bottom bar also closes
		// an open drawer.
		mAppNavigatorTopBar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
			}
		});

		mAppNavigatorBottomBar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hidePopoverMenu();
				if (mNavigationDrawerFragment.isDrawerOpen()) {
					mNavigationDrawerFragment.toggleDrawer();
				}
			}
		});
	}

	@Override protected void onResume() {
		super.onResume();
		// Called directly with a null event, so checkUserPresent runs on every resume without
		// waiting for a bus post; the method never reads its argument.
		userPresentToggled(null);
		flowManager.onResume(this);
		updateUserButtonState();
		// These registrations are paired with the unregister calls in onPause, so they are active
		// only between resume and pause.
		mPopoverWebViewHolder.register();
		tokenManager.register();
		Log.d(TAG, "Resumed.");

		// Refreshes the snapshot header from the stored configuration; this has no effect until a
		// snapshot top bar exists.
		updateSnapshotHeader(configurationManager.getCurrentPOWName(), configurationManager.getCurrentPOWStars());
	}

	@Override protected void onPause() {
		super.onPause();
		mPopoverWebViewHolder.unregister();
		tokenManager.unregister();
		Log.d(TAG, "Paused.");
	}

	@Override protected void onDestroy() {
		// The flow manager is torn down before the base class finishes destruction.
		flowManager.onDestroy();
		super.onDestroy();
	}

	/**
	 * Shows exactly one of the two profile buttons, chosen by the current login state.
	 */
	private void updateUserButtonState() {
		if (accountManagerHelper.currentlyLoggedIn()) {
			mUserProfileSignedInButton.setVisibility(View.VISIBLE);
			mUserProfileSignedOutButton.setVisibility(View.GONE);
		} else {
			mUserProfileSignedInButton.setVisibility(View.GONE);
			mUserProfileSignedOutButton.setVisibility(View.VISIBLE);
		}
	}


	@Subscribe public void userPresentToggled(UserPresentEvent event) {
		checkUserPresent();
	}

	/**
	 * Enters a loading state: the spinner is shown, the header buttons are disabled and the
	 * content is hidden. configurationUpdated reverses each of these steps.
	 */
	@Override public void configurationFetchStarted(GetConfigurationEvent event) {
		dismissConfiguration();
		mActivitySpinner.setVisibility(View.VISIBLE);
		mUserProfileSignedOutButton.setEnabled(false);
		mUserProfileSignedInButton.setEnabled(false);
		mNavigationButton.setEnabled(false);
		mSettingsButton.setEnabled(false);
		mSearchButton.setEnabled(false);
		mContainer.setVisibility(View.GONE);
	}

	private void updatePortfolioManagementURL() {
		// Loads the portfolio management page, built from the current POW id and type, into the
		// popover web view. Its close callback hides the popover, and the share and page-change
		// callbacks do nothing.
		mPopoverWebViewHolder.setup(MorningstarURLHelper.urlForUrlWithPath(
				urlHelper.treatUrl(configurationManager.portfolioManagementURLPart(),
						configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())), -1);
		mPopoverWebViewHolder.setWebViewHolderCallback(new WebViewHolder.WebViewHolderCallback() {
			@Override	public void processClose() { hidePopoverMenu(); }
			@Override	public void processFacebookShare(String url, String text) { }
			@Override	public void pageChanged() { }
		});
	}

	@Override public void showLogin() {
		super.showLogin();
	}

	@Override public boolean isActive() {
        return active;
    }

	@Override public void showPanelIndex(int index) {
		if (currentWebViewPagerFragment != null) {
			currentWebViewPagerFragment.setSelectedPanel(index);
		}
	}

	@Override public void showUserProfile() {
        showModalView(MorningstarURLHelper.urlForUrlWithPath(
                urlHelper.treatUrl(configurationManager.userProfileURLPart(),
                        configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())));
    }

	/**
	 * A section whose toolGroup is "Markets" gets the plain top bar, titled with its localized
	 * label. Any other group may first show the one-time snapshot help, then gets the snapshot bar
	 * with a popover toggle and a header filled from the configuration. Both branches build a new
	 * pager fragment from section.rows.
	 */
	@Override public void showSection(Section section) {
		View topBar;
		if (section.toolGroup.equals("Markets")) {
			currentWebViewPagerFragment = WebViewPagerFragment.newInstance(section.rows);
			topBar = View.inflate(this, R.layout.top_bar, null);
			TextView topBarTextView = (TextView)topBar.findViewById(R.id.top_bar_markets_textview);
			topBarTextView.setText(configurationManager.getLocalizedString(section.labelLocalizedKey));
		} else {
			displaySnapshotHelp();
			currentWebViewPagerFragment = WebViewPagerFragment.newInstance(section.rows);
			topBar = View.inflate(this, R.layout.snapshot_top_bar, null);
			snapShotHeaderNameTextView = (TextView)topBar.findViewById(R.id.top_bar_snapshot_textview);
			snapShotHeaderStarTextView = (TextView)topBar.findViewById(R.id.top_bar_star_textview);
			snapShotSeperatorBar = topBar.findViewById(R.id.snapshot_separator_bar);
			ImageButton button = (ImageButton)topBar.findViewById(R.id.snapshot_popover_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mPopoverMenu.getVisibility() == View.GONE) {
						showPopoverMenu();
					} else {
						hidePopoverMenu();
					}
				}
			});
			updateSnapshotHeader(configurationManager.getCurrentPOWName(), configurationManager.getCurrentPOWStars());
		}
		// Clearing the frame first leaves exactly one top bar in it, the one just built.
		mAppNavigatorTopBar.removeAllViewsInLayout();
		mAppNavigatorTopBar.addView(topBar);
		// The new fragment replaces whatever the container held, and currentWebViewPagerFragment
		// now points at it for showPanelIndex.
		getFragmentManager().beginTransaction().replace(R.id.container, currentWebViewPagerFragment).commit();
	}

	public void showPopoverMenu() {
		// The visibility guard makes the page load only on the change from hidden to visible, not
		// on repeated calls.
		if (mPopoverMenu.getVisibility() != View.VISIBLE) {
			mPopoverMenu.setVisibility(View.VISIBLE);
			updatePortfolioManagementURL();
		}
	}

	public void hidePopoverMenu() {
		if (mPopoverMenu.getVisibility() != View.GONE) {
			mPopoverMenu.setVisibility(View.GONE);
			// Loading about:blank on hide clears the popover page, so the next show loads it
			// afresh.
			mPopoverWebViewHolder.setup("about:blank", -1);
		}
	}

	@Override public void showHelp(HelpUrlTappedEvent event) {
		// An exception while building or showing the dialog is logged instead of propagating out
		// of this method.
		try {
			HelpDialogFragment fragment = HelpDialogFragment.newInstance(event.url, event.imageResource);
			fragment.setCancelable(true);
			// Dismissing the dialog clears the static snapshot-help flag, whichever help was
			// shown.
			fragment.setOnDismissCallback(new Runnable() {
				@Override public void run() {
					isSnapshotHelpShowing = false;
				}
			});
			fragment.show(getFragmentManager(), "help");
		} catch (Exception e) {
			Log.d("Help Dialog", e.getMessage());
		}
	}

	@Override public void onNavigationDrawerItemSelected(String labelLocalizedKey) {
		// The selection is only forwarded as a bus event; no section changes in this method.
		androidBus.post(new MenuSelectionEvent(labelLocalizedKey));
	}

	private void displaySnapshotHelp() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MorningstarApplication.getInstance());
		// Uses its own preference key. The flag is committed right after showHelp is called, even
		// if showing failed, so once it is stored, later calls do nothing.
		boolean shownSnapshotHelp = prefs.getBoolean("Snapshot Help", false);

		if (!shownSnapshotHelp) {
			isSnapshotHelpShowing = true;

			showHelp(new HelpUrlTappedEvent(null, configurationManager.getSnapshotHelpImageResource()));
			SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean("Snapshot Help", true);
			editor.commit();
		}
	}

	private void updateSnapshotHeader(String name, String stars) {
		// A null or empty name leaves the previous text in place.
		if (name != null && !name.isEmpty() && snapShotHeaderNameTextView != null) {
			snapShotHeaderNameTextView.setText(name);
		}
		if (stars != null && !stars.isEmpty() && snapShotHeaderStarTextView != null) {
			try {
				// The star count becomes that many "Q" characters. "3" gives "QQQ" and shows the
				// separator. "0" or a negative number gives empty text and hides the separator. A
				// non-integer such as "4.5" lands in the catch block, which clears the text.
				int numStars = Integer.valueOf(stars);
				String numStarsText = "";
				for (int i = 0; i < numStars; i++) {
					numStarsText += "Q";
				}
				snapShotHeaderStarTextView.setText(numStarsText);
				if (numStarsText.isEmpty()) {
					// INVISIBLE rather than GONE keeps the separator's space in the layout.
					snapShotSeperatorBar.setVisibility(View.INVISIBLE);
				} else {
					snapShotSeperatorBar.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				Log.e("POW Header Update", "Non integer value for numStars");
				snapShotHeaderStarTextView.setText("");
				snapShotSeperatorBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Header updates from the bus follow the same null and parsing rules as the resume and section
	 * paths.
	 */
	@Subscribe public void snapshotHeaderUpdated(UpdateSnapshotHeaderEvent event) {
		updateSnapshotHeader(event.name, event.numStars);
	}

	@Override public void configurationUpdated(ConfigurationUpdatedEvent event) {
		// Mirrors configurationFetchStarted step by step, then dismisses any configuration dialog.
		mActivitySpinner.setVisibility(View.GONE);
		mUserProfileSignedOutButton.setEnabled(true);
		mUserProfileSignedInButton.setEnabled(true);
		mNavigationButton.setEnabled(true);
		mSettingsButton.setEnabled(true);
		mSearchButton.setEnabled(true);
		mContainer.setVisibility(View.VISIBLE);
		dismissConfiguration();
	}

	@Override public void configurationFailed(ConfigurationFailedEvent event) {
		// Reacts only while the activity is active and no network dialog is on screen;
		// showGeneralError is set before the issue dialog appears.
		if (active && (networkDialog == null || !networkDialog.isShowing())) {
			showGeneralError = true;
			showConfigurationIssueDialog();
		}
	}

	@Subscribe public void networkStateChanged(NetworkStateChangeEvent event) {
		processNetworkState(event.state);
	}

	@Override @Subscribe public void showBadConfiguration(ShowGeneralErrorEvent event) {
		super.showBadConfiguration(event);
	}

	@Override @Subscribe public void showAlertRequested(ShowAlertEvent event) {
		super.showAlertRequested(event);
	}

	/**
	 * A non-cancelable dialog whose button opens the store listing. Its texts come from the
	 * out-of-date key plus ".Title", ".Message" and ".Button". It is not shown over the network
	 * dialog.
	 */
	@Subscribe public void showOutOfDateDialog(VersionOutOfDateEvent event) {
		Log.d("Error Dialog", "out of date dialog");
		AlertDialog dialog = getGeneralErrorDialog(this, configurationManager.getLocalizedString(
				configurationManager.getAppOutOfDateKey() + ".Title"),
				configurationManager.getLocalizedString(configurationManager.getAppOutOfDateKey() + ".Message"),
				configurationManager.getLocalizedString(configurationManager.getAppOutOfDateKey() + ".Button"),
				new View.OnClickListener() {
					@Override public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.telteren"));
						startActivity(intent);
					}
				},
				false);
		dialog.setCancelable(false);
		if (networkDialog == null || !networkDialog.isShowing()) {
			dialog.show();
		}
	}

	@Override public void showPostLoginMessage(ShowPostLoginMessageEvent event) {
		// A dialog still on screen is dismissed and dropped first, so at most one post-login
		// dialog shows at a time.
		if (postLoginDialog != null && postLoginDialog.isShowing()) {
			postLoginDialog.dismiss();
			postLoginDialog = null;
		}
		Log.d("Error Dialog", "post login dialog");
		// For a key "K", the texts are read from "K.Title", "K.Message" and "K.Button" in the
		// localized strings.
		postLoginDialog = getGeneralErrorDialog(this, configurationManager.getLocalizedString(
				event.getPostLoginKey() + ".Title"),
				configurationManager.getLocalizedString(event.getPostLoginKey() + ".Message"),
				configurationManager.getLocalizedString(event.getPostLoginKey() + ".Button"),
				new View.OnClickListener() {
					@Override public void onClick(View view) {
						// Reads the field at click time, so the button dismisses whichever dialog
						// the field holds at that moment.
						if (postLoginDialog != null) {
							postLoginDialog.dismiss();
						}
					}
				},
				false);
		// The dialog is built and stored even when the network dialog keeps it from being shown.
		if (networkDialog == null || !networkDialog.isShowing()) {
			postLoginDialog.show();
		}
	}

	@Override protected void processNetworkState(State state) {
		// The base handling runs first, then the flow manager reacts to the new state.
		super.processNetworkState(state);
		flowManager.processNetworkState();
	}

	@Override protected void tryConfigurationAgain() {
		// When no configuration error is showing, the loading state is entered here and a new
		// fetch event is posted with false. The base retry runs in either case.
		if (!showingConfigurationError) {
			GetConfigurationEvent event = new GetConfigurationEvent(false);
			configurationFetchStarted(event);
			androidBus.post(event);
		}
		super.tryConfigurationAgain();
	}

	@Override @Subscribe public void reloadPage(ReloadEvent event) {
		// Only the popover web view is reloaded by this event.
		mPopoverWebViewHolder.reloadPage();
	}
}
