/*
 * Base activity that gives subclasses injected services, bus event handling, three error dialogs
 * and Facebook sharing. onCreate injects the fields. onResume registers with the bus and
 * TokenManager, re-reads network state and may show pending dialogs, and onPause undoes the
 * registration and dismisses dialogs, so bus handlers only run in the foreground. The active flag
 * gates every dialog method. The network dialog has priority: showing it hides the alert and
 * configuration dialogs, and they are not shown while it is up. Login and URL handlers open
 * ModalWebActivity or ReaderWebActivity with the URL in the intent extras.
 */
package com.telteren.mobile.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.telteren.R;
import com.telteren.mobile.activity.ModalWebActivity;
import com.telteren.mobile.activity.ReaderWebActivity;
import com.telteren.mobile.otto.ModalUrlTappedEvent;
import com.telteren.mobile.otto.ReaderUrlTappedEvent;
import com.telteren.mobile.otto.ReloadEvent;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.telteren.mobile.otto.ShowGeneralErrorEvent;
import com.telteren.mobile.receivers.NetworkConnectivityReceiver;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * The injected fields below stay null until onCreate has run Injector.inject, so subclasses must
 * not touch them earlier.
 */
public class BaseActivity extends Activity implements ShareFacebookCallback {
    private static final String TAG = BaseActivity.class.getSimpleName();

    @Inject
    protected AndroidBus androidBus;

    @Inject
    protected ConfigurationManager configurationManager;

    @Inject
    TokenManager tokenManager;

    @Inject
    MorningstarAccountManagerHelper accountManagerHelper;

    @Inject
    public MorningstarURLHelper urlHelper;

    /**
     * Login state captured in onCreate and in each onPause, then compared in onResume to catch a
     * login or logout that happened while the activity was away.
     */
    protected boolean wasLoggedIn;

    /**
     * Stays UNKNOWN until the first onResume asks the receiver for the real state.
     */
    protected State mState = State.UNKNOWN;
    protected AlertDialog configurationDialog;
    protected AlertDialog networkDialog;
    private AlertDialog alertDialog;

    /**
     * True only between onResume and onPause; dialog methods return early while it is false, so
     * nothing is shown on a backgrounded window.
     */
    protected boolean active = false;

    protected boolean showingConfigurationError = false;
    /**
     * Marks a configuration error that still has to be shown; showConfigurationIssueDialog
     * consumes it once the activity is active.
     */
    protected boolean showGeneralError = false;
    /**
     * Kept so the retry button can reach the error's source through the event's callback.
     */
    private ShowGeneralErrorEvent showGeneralErrorEvent;

    /**
     * Facebook SDK helper that needs each lifecycle call forwarded (create, resume, pause, save,
     * destroy and activity result) so sessions and pending share dialogs survive recreation.
     */
    private UiLifecycleHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before reading accountManagerHelper below, which is null until injected.
        Injector.inject(this);
        uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            @Override
            public void call(Session session,
                             SessionState state, Exception exception) {

            }
        });
        wasLoggedIn = accountManagerHelper.currentlyLoggedIn();
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login change since the last pause calls reloadPage with a null event, so overrides
        // must accept null.
        if (wasLoggedIn != accountManagerHelper.currentlyLoggedIn()) {
            reloadPage(null);
        }

        // Registered here and unregistered in onPause, so Subscribe handlers never fire while
        // paused.
        androidBus.register(this);

        tokenManager.register();

        active = true;

        // Re-read on every resume because connectivity changes while paused may have been missed;
        // this runs after active is set, or processNetworkState would return early.
        mState = NetworkConnectivityReceiver.getNetworkState(this);
        processNetworkState(mState);
        // Shows a configuration error that arrived while inactive; it does nothing unless
        // showGeneralError is still pending.
        showConfigurationIssueDialog();

        checkUserPresent();

        uiHelper.onResume();

        Log.d(TAG, "Resumed.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Snapshot used by the comparison in the next onResume.
        wasLoggedIn = accountManagerHelper.currentlyLoggedIn();
        androidBus.unregister(this);

        tokenManager.unregister();

        uiHelper.onPause();

        // The network dialog is dismissed but not nulled, so if the device is still offline at the
        // next resume, processNetworkState shows the same dialog again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (networkDialog != null) {
            networkDialog.dismiss();
        }

        active = false;

        Log.d(TAG, "Paused.");
    }

    @Override
    protected void onDestroy(){
        uiHelper.onDestroy();
        super.onDestroy();
    }

    /**
     * Hook called after a login change or from subclasses; it does nothing here, and the event may
     * be null.
     */
    protected void reloadPage(ReloadEvent event){}

    protected void checkUserPresent() {
        // Requires the stored user-present flag, a loaded configuration, an active activity and a
        // logged-in user. Clearing the flag first means repeated resumes add only one requester
        // per setting of the flag.
        if (ConfigurationManager.readUserPresent() && configurationManager.isConfigured() && active && accountManagerHelper.currentlyLoggedIn()) {
            ConfigurationManager.setUserPresent(false);
            // Case for token update.
            tokenManager.addTokenRequester(new TokenManager.TokenRequester() {

                @Override
                public void updateToken(String token, String userJsonString) {
                    // TODO: Implement
                }

                @Override
                public void failedToUpdateToken() {
                    // TODO: Implement
                }

                @Override
                public void handleLogout() {
                    logoutOccured();
                }

                @Override
                public void showLoginScreenTokenError() {
                    showLoginWithErrorMessageRequested();
                }

                @Override
                public void showLoginScreenTokenDenied() {
                    showLoginWithDeniedMessageRequested();
                }

                @Override
                public void showLoginScreen() {
                    showLogin();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the active session and the UI helper receive the result, so login flows and native
        // share dialogs can complete; the dialog callback only logs the outcome.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }

    /**
     * The return type is inferred from the assignment target; a wrong target type throws
     * ClassCastException at the call site.
     */
    public <T extends View> T findById(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Builds, but does not show, a non-cancelable dialog from the network_inactivity layout. A
     * null title hides the title and its divider, a null message keeps the layout's own text, and
     * a null buttonText hides the button. With dismissOnButtonPress false, the listener alone
     * decides whether the dialog closes; with true, the dialog is dismissed after the listener
     * runs. A null listener leaves the button without a handler.
     */
    protected static AlertDialog getGeneralErrorDialog(final Activity activity, String title, String message, String buttonText, final View.OnClickListener buttonClickListener, final boolean dismissOnButtonPress) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View alertDialogView = activity.getLayoutInflater().inflate(R.layout.network_inactivity,null);
        final TextView titleTextView = (TextView) alertDialogView.findViewById(R.id.no_network_title);
        View titleDivider = alertDialogView.findViewById(R.id.titleDivider);
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }

        if (message != null) {
            TextView messageTextView = (TextView) alertDialogView.findViewById(R.id.no_network_message);
            messageTextView.setText(message);
        }

        Button button = (Button) alertDialogView.findViewById(R.id.no_network_button);
        if (buttonText != null) {
            button.setText(buttonText);
        } else {
            button.setVisibility(View.GONE);
        }

        builder.setView(alertDialogView);
        // Back presses and outside touches cannot close the dialog, so only the button or code can
        // dismiss it.
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        if (buttonClickListener != null) {
            if (!dismissOnButtonPress) {
                button.setOnClickListener(buttonClickListener);
            } else {
                // This wrapper refers to the created dialog, which is why the dialog is built
                // before the listener is attached.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buttonClickListener.onClick(view);
                        alertDialog.dismiss();
                    }
                });
            }
        }
        return alertDialog;
    }

    protected void dismissConfiguration() {
        if (configurationDialog != null && configurationDialog.isShowing()) {
            configurationDialog.dismiss();
        }
    }
    /**
     * The pending flag is cleared before the show check. So if the network dialog is up at that
     * moment, the configuration dialog is skipped and not retried until another
     * ShowGeneralErrorEvent arrives.
     */
    protected void showConfigurationIssueDialog() {
        if (!active || !showGeneralError) {
            return;
        }
        showGeneralError = false;

        // Built once and reused. Its button goes through tryConfigurationAgain, which dismisses
        // it, so dismissOnButtonPress is false.
        if (configurationDialog == null) {
            Log.d("Error Dialog", "configuration dialog");
            configurationDialog = getGeneralErrorDialog(this, null, getString(R.string.configuration_file_error_message), getString(R.string.configuration_try_again), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    tryConfigurationAgain();
                }
            }, false);
        }
        if (!configurationDialog.isShowing() && (networkDialog == null || !networkDialog.isShowing())) {
            configurationDialog.show();
        }

    }

    /**
     * The new state is stored even while inactive, but dialogs only change while active.
     * NOT_CONNECTED shows the network dialog, reusing it if it was already built, and hides the
     * other two dialogs. CONNECTED closes and discards the network dialog and posts a ReloadEvent.
     * Any other state changes nothing.
     */
    protected void processNetworkState(State state) {
        Log.d(TAG, "state: " + state);
        Log.d(TAG, "mState: " + mState);
        mState = state;
        if (!active) {
            Log.d(TAG, "active: " + active);
            return;
        }

        if (mState == State.NOT_CONNECTED) {
            if (networkDialog != null) {
                if (!networkDialog.isShowing()) {
                    networkDialog.show();

                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    if (configurationDialog != null && configurationDialog.isShowing()) {
                        configurationDialog.dismiss();
                    }
                }
            } else {
                String noNetworkTitle = null;
                String noNetworkMessage = getString(R.string.no_network_message);
                String noNetworkButton = getString(R.string.check_connection);

                // Localized text replaces the defaults when a no-network key exists. For a key
                // "K", the title, message and button come from "K.Title", "K.Message" and
                // "K.Button"; without localizations the title stays null, which hides it.
                if (configurationManager.hasLocalizations()) {
                    String noNetworkKey = configurationManager.getNoNetworkKey();
                    if (noNetworkKey != null) {
                        noNetworkTitle = configurationManager.getLocalizedString(noNetworkKey + ".Title");
                        noNetworkMessage = configurationManager.getLocalizedString(noNetworkKey + ".Message");
                        noNetworkButton = configurationManager.getLocalizedString(noNetworkKey + ".Button");
                    }
                }

                Log.d("Error Dialog", "network dialog");
                // The button closes the dialog only once the device reports a connection again;
                // otherwise the dialog stays up.
                networkDialog = getGeneralErrorDialog(this, noNetworkTitle, noNetworkMessage, noNetworkButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkConnectivityReceiver.isConnected(BaseActivity.this)) {
                            if (networkDialog != null) {
                                networkDialog.dismiss();
                            }
                        }
                    }
                },false);

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (configurationDialog != null && configurationDialog.isShowing()) {
                    configurationDialog.dismiss();
                }
                networkDialog.show();
            }
        } else if (mState == State.CONNECTED) {
            Log.d("Network State", "Connected");
            // A reload is posted only if a network dialog exists, meaning a disconnect was shown
            // earlier, even one dismissed by onPause. A resume that finds the device connected
            // without any earlier disconnect does not reload.
            if (networkDialog != null) {
                networkDialog.dismiss();
                // Nulling forces the next disconnect to build a fresh dialog with the current
                // localized text.
                networkDialog = null;

                androidBus.post(new ReloadEvent());
            }
        }
    }

    @Subscribe
    public void showAlertRequested(final ShowAlertEvent event) {
        // Ignored while inactive or while the network dialog is up. A request that arrives while
        // another alert is showing is dropped rather than queued.
        if (!active || (networkDialog != null && networkDialog.isShowing())) {
            return;
        }
        if (alertDialog == null || !alertDialog.isShowing()) {
            Log.d("Error Dialog", "alert dialog");
            alertDialog = getGeneralErrorDialog(this, event.getTitle(), event.getMessage(), event.getButtonText(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getCallback is used without a null check, so every ShowAlertEvent must carry
                    // a callback; the dialog closes after it runs.
                    event.getCallback().onDismiss();
                }
            }, true);

            alertDialog.setCancelable(false);
            if (!alertDialog.isShowing()) {
                if (networkDialog == null || !networkDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        }
    }

    @Subscribe
    public void showBadConfiguration(ShowGeneralErrorEvent event) {
        // Stores the event for the retry and marks the error pending. If the activity is inactive,
        // the dialog waits for the next onResume.
        showingConfigurationError = true;
        showGeneralError = true;
        showGeneralErrorEvent = event;
        showConfigurationIssueDialog();
    }

    /**
     * Triggered by the configuration dialog's button. It notifies the error's source through
     * tryCauseAgain, drops the stored event and closes the dialog, so a later failure must post a
     * new event to be shown.
     */
    protected void tryConfigurationAgain() {
        showingConfigurationError = false;
        if (showGeneralErrorEvent != null) {
            ShowGeneralErrorEvent.ShowGeneralErrorCallback callback = showGeneralErrorEvent.getCallback();
            if (callback != null) {
                callback.tryCauseAgain();
            }
        }
        showGeneralErrorEvent = null;
        dismissConfiguration();
    }

    @Override
    public void shareFacebook(String url, String contentTitle) {
        // Uses the native share dialog when the installed Facebook app supports it. Otherwise it
        // falls back to the web feed dialog, first opening a session with login UI allowed if none
        // is open.
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setName(contentTitle)
                    .setApplicationName("ExampleCo")
                    .setCaption("")
                    .setDescription("")
                    .setPicture("")
                    .setLink(url)
                    .build();
            // Tracking the pending call lets uiHelper deliver the share result later through
            // onActivityResult.
            uiHelper.trackPendingDialogCall(shareDialog.present());
        }
        else {
            // Fallback. For example, publish the post using the Feed Dialog
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                publishFeedDialog(url, contentTitle);
            } else {
                // The feed dialog is published only when the callback reports an opened session,
                // so a cancelled or failed login shows nothing.
                Session.openActiveSession(this, true, new Session.StatusCallback() {
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        if (session.isOpened()) {
                            publishFeedDialog(url, contentTitle);
                        }
                    }
                });
            }

        }
    }

    /**
     * Clears the stored Facebook token so a later share needs a fresh login; it does nothing when
     * no session is open.
     */
    public void logoutOccured() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Parameters use the feed dialog's field names. The result is reported by toast: a returned
     * post id means posted, a missing post id or the close button means cancelled, and any other
     * error means failure.
     */
    private void publishFeedDialog(String url, String contentTitle) {
        Bundle params = new Bundle();
        params.putString("name", contentTitle);
        params.putString("caption", "");
        params.putString("description", "");
        params.putString("link", url);
        params.putString("picture", "");

        WebDialog feedDialog = new WebDialog.FeedDialogBuilder(this,
                Session.getActiveSession(),
                params)
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        if (error == null) {
                            // When the story is posted, echo the success.
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Toast.makeText(BaseActivity.this,
                                        "Posted story", Toast.LENGTH_SHORT).show();
                            } else {
                                // User clicked the Cancel button
                                Toast.makeText(getApplicationContext(),
                                        "Publish cancelled",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Toast.makeText(getApplicationContext(),
                                    "Publish cancelled",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Generic, ex: network error
                            Toast.makeText(getApplicationContext(),
                                    "Error posting story",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();
        feedDialog.show();
    }
    
    public void showMorningstarPlayStoreListing() {
        // startActivity throws ActivityNotFoundException if no installed app handles the market
        // scheme.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("market://search?q=pub:ExampleCo"));
        startActivity(intent);
    }

    // MODAL "GLOBAL" URL HANDLERS

    public void modalURLTapped(ModalUrlTappedEvent event) {
        // Not annotated with Subscribe, so it runs only when called directly or from a subclass
        // handler, never straight from the bus.
        showModalView(event.url);
    }

    protected void showLogin() {
        // The configured login path part is combined with the current POW id and type by treatUrl,
        // and the static urlForUrlWithPath turns the result into the modal's URL. The error and
        // denied variants below differ only in which path part they read.
        showModalView(MorningstarURLHelper.urlForUrlWithPath(urlHelper.treatUrl(configurationManager.loginURLPart(), configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())));
    }

    public void showLoginRequested() {
        showLogin();
    }

    public void showLoginWithErrorMessageRequested() {
        showModalView(MorningstarURLHelper.urlForUrlWithPath(urlHelper.treatUrl(configurationManager.loginErrorURLPart(), configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())));
    }

    public void showLoginWithDeniedMessageRequested() {
        showModalView(MorningstarURLHelper.urlForUrlWithPath(urlHelper.treatUrl(configurationManager.loginDeniedURLPart(), configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType())));
    }

    public void readerUrlTapped(ReaderUrlTappedEvent event) {
        Log.d(TAG, event.url);
        // The URL travels in the extras under Constants.READER_URL for ReaderWebActivity to read.
        final Intent intent = new Intent(this, ReaderWebActivity.class);
        final Bundle b = new Bundle();
        b.putString(Constants.READER_URL, event.url);
        intent.putExtras(b);
        startActivity(intent);
    }

    protected void showModalView(String url) {
        // The application context only supplies the package for the component; the activity itself
        // starts the intent, so no new-task flag is needed.
        final Intent intent = new Intent(getApplicationContext(), ModalWebActivity.class);
        final Bundle b = new Bundle();
        b.putString(Constants.MODAL_URL, url);
        intent.putExtras(b);
        startActivity(intent);
    }
}
