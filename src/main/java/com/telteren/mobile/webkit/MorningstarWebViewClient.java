/*
 * Intercepts navigation in the app's WebViews and turns special URLs into native actions: sharing
 * intents, login and logout events, snapshot updates, alerts, reader screens and external
 * browsing. shouldOverrideUrlLoading first records an analytics hit for the URL. It then asks the
 * ordered urlProcessors list for the first processor that claims the URL, then checks for a
 * configured modal, and only otherwise lets the WebView load it. Most actions are posted on
 * androidBus or forwarded to the hosting activity or to the WebViewClientCallback. Token requests
 * register this client with tokenManager and tokenRefreshManager, and the token is pushed back
 * into the page through a javascript: URL.
 */
package com.telteren.mobile.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusShare;
import com.google.gson.Gson;
import com.telteren.mobile.activity.AdReaderActivity;
import com.telteren.mobile.activity.AppNavigatorActivity;
import com.telteren.mobile.activity.ExternalContentReaderActivity;
import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.BaseActivity;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.Constants;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.common.MorningstarApplication;
import com.telteren.mobile.common.MorningstarURLHelper;
import com.telteren.mobile.common.TokenManager;
import com.telteren.mobile.common.TokenRefreshManager;
import com.telteren.mobile.otto.HelpRequestedEvent;
import com.telteren.mobile.otto.LoginOccurredEvent;
import com.telteren.mobile.otto.LogoutOccurredEvent;
import com.telteren.mobile.otto.ModalUrlTappedEvent;
import com.telteren.mobile.otto.ReaderUrlTappedEvent;
import com.telteren.mobile.otto.ReloadEvent;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.telteren.mobile.otto.ShowSnapshotEvent;
import com.telteren.mobile.otto.TokenRefreshEvent;
import com.telteren.mobile.otto.UpdateSnapshotHeaderEvent;
import com.telteren.mobile.service.model.LoginResponse;
import com.telteren.mobile.service.model.Modal;
import com.telteren.mobile.views.MorningstarWebView;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.client.utils.URLEncodedUtils;

public class MorningstarWebViewClient extends WebViewClient implements TokenManager.TokenRequester, TokenRefreshManager.TokenRefresher {

	/**
	 * Implemented by the owner of the WebView; every call through it is skipped when the callback
	 * given to the constructor is null.
	 */
	public interface WebViewClientCallback {
		void loadJavaScriptUrl(String scriptUrl);

		void processFacebookShare(String url, String title);

		void hideProgressBar();

		void showProgressBar();

		void pageChanged();

		void processClose();

		void checkForEmptyContent();

		void reload();
	}

	/**
	 * shouldBeProcessorForUrl decides whether a processor claims a URL and processUrl acts on it;
	 * every processor here returns true, so a claimed URL is never loaded by the WebView.
	 */
	public interface UrlProcessor {
		boolean processUrl(MorningstarWebViewClient webViewClient, String url);

		boolean shouldBeProcessorForUrl(String url);
	}

	public class ShowMorningstarPlayStoreListingUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processShowMorningstarPlayStoreListing();
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			if (url.equals(Constants.SHOW_MORNINGSTAR_PLAY_LISTING)) {
				return true;
			}
			return false;
		}
	}

	public class HelpRequestedUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processHelpRequestedUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			if (url.startsWith(Constants.HELP_REQUESTED_URL)) {
				return true;
			}
			return false;
		}
	}

	public class CloseUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processClose();
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			// Matches the close-modal prefix, or any URL under the scheme prefix checked here that
			// mentions the close marker, unless it carries onComplete=close. This processor is
			// last in the list, so any earlier processor that claims the same URL takes priority.
			if (url.startsWith(Constants.CLOSE_MODAL_URL) || (url.startsWith("com.morningstar://") && url.contains(Constants.CLOSE) && !url.contains("onComplete=close"))) {
				return true;
			}
			return false;
		}
	}

	public class UpdateSnapshotUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processUpdateSnapshotUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			// This is a containment test rather than a prefix test, so the marker may appear
			// anywhere in the URL; this processor comes before ShowSnapshotUrlProcessor, so a URL
			// containing both markers is treated as an update.
			if (url.contains(Constants.UPDATE_SNAPSHOT_URL)) {
				return true;
			}
			return false;
		}

	}

	public class ShowSnapshotUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processShowSnapshotUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			if (url.contains(Constants.SHOW_SNAPSHOT_URL)) {
				return true;
			}
			return false;
		}
	}

	public class ReaderUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processReaderUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			// Reads the outer client's configurationManager, which is injected in the constructor
			// before this processor is created. The ad and external reader processors come earlier
			// in the list, so a URL matching their prefixes goes to them even if it also contains
			// this part.
			if (url.contains(configurationManager.readerURLPart())) {
				return true;
			}
			return false;
		}
	}

	public class DeleteCredentialsUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processDeleteCredentialsUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.DELETE_CREDENTIALS_URL);
		}
	}

	public class LoginUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processLoginUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.NEW_CREDENTIALS_URL);
		}
	}

	public class FacebookUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processFacebookShare(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.FACEBOOK_SHARING_URL);
		}
	}

	public class GooglePlusUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processGoogleUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.GOOGLEPLUS_SHARING_URL);
		}
	}

	public class TwitterUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processTwitterUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.TWITTER_SHARING_URL);
		}
	}

	/**
	 * Set by the generated inject adapter through Injector.inject in the constructor; they are
	 * package-visible so that adapter can assign them.
	 */
	@Inject
	AndroidBus androidBus;
	@Inject
	ConfigurationManager configurationManager;
	@Inject
	TokenManager tokenManager;
	@Inject
	TokenRefreshManager tokenRefreshManager;

	private WebViewClientCallback mWebViewClientCallback;
	private Context context;
	/**
	 * Checked in insertion order by findUrlProcessorWithUrl; the first processor that claims a URL
	 * wins.
	 */
	private List<UrlProcessor> urlProcessors;
	private Boolean requestingToken;
	/**
	 * Set by processTokenRequest and cleared by the first tokenRefreshOccurred, so a refresh
	 * pushes a token into the page at most once per request.
	 */
	private Boolean needRefresh;

	public MorningstarWebViewClient(Context context, WebViewClientCallback mWebViewClientCallback) {
		// Runs first so that the injected fields, which the processors and URL checks depend on,
		// are set before anything uses them.
		Injector.inject(this);

		this.context = context;
		this.mWebViewClientCallback = mWebViewClientCallback;
		this.needRefresh = false;

		// Order matters because matching stops at the first hit: the prefix matchers come first,
		// and the configuration-driven external URL check, alerts, reload and close are tried
		// last.
		urlProcessors = new ArrayList<UrlProcessor>();
		urlProcessors.add(new TwitterUrlProcessor());
		urlProcessors.add(new GooglePlusUrlProcessor());
		urlProcessors.add(new FacebookUrlProcessor());
		urlProcessors.add(new LoginUrlProcessor());
		urlProcessors.add(new DeleteCredentialsUrlProcessor());
		urlProcessors.add(new TokenRequestUrlProcessor());
		urlProcessors.add(new HelpRequestedUrlProcessor());
		urlProcessors.add(new AdReaderUrlProcessor());
		urlProcessors.add(new ExternalContentReaderUrlProcessor());
		urlProcessors.add(new ReaderUrlProcessor());
		urlProcessors.add(new UpdateSnapshotUrlProcessor());
		urlProcessors.add(new ShowSnapshotUrlProcessor());
		urlProcessors.add(new ShowMorningstarPlayStoreListingUrlProcessor());
		urlProcessors.add(new MailToUrlProcessor());
		urlProcessors.add(new OutOfAppRedirectUrlProcessor());
		urlProcessors.add(new AlertUrlProcessor());
		urlProcessors.add(new ReloadUrlProcessor());
		urlProcessors.add(new CloseUrlProcessor());
	}

	/**
	 * Subscribes this client to androidBus; unregister undoes this and also removes the client
	 * from both token managers.
	 */
	public void register() {
		androidBus.register(this);
	}

	public void showNetworkError() {
		// Looks up the alert text under the configured network error key: key K gives K.Title,
		// K.Message and K.Button. The alert is requested through the bus, and dismissing it
		// triggers nothing.
		String messageKey = configurationManager.getNetworkErrorKey();
		String messageTitle = configurationManager.getLocalizedString(messageKey + ".Title");
		String messageMessage = configurationManager.getLocalizedString(messageKey + ".Message");
		String messageButton = configurationManager.getLocalizedString(messageKey + ".Button");

		androidBus.post(new ShowAlertEvent(messageTitle, messageMessage, messageButton, new ShowAlertEvent.ShowAlertEventCallback() {

			@Override
			public void onDismiss() {
				// do nothing at this point
			}
		}));
	}

	public void unregister() {
		androidBus.unregister(this);
		tokenManager.removeTokenRequester(this);
		tokenRefreshManager.removeTokenRefresher(this);
	}

	public void showProgressBar() {
		if (mWebViewClientCallback != null) {
			mWebViewClientCallback.showProgressBar();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Each new page shows the progress bar and tells the callback that the page changed.
		super.onPageStarted(view, url, favicon);
		if (mWebViewClientCallback != null) {
			showProgressBar();
			mWebViewClientCallback.pageChanged();
		}
	}

	public void hideProgressBar() {
		if (mWebViewClientCallback != null) {
			mWebViewClientCallback.hideProgressBar();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mWebViewClientCallback != null) {
			// The empty-content check and the progress-bar hide run 500 ms later on the main
			// thread, while pageChanged is reported at once, so pageChanged always comes before
			// the check and the hide.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mWebViewClientCallback.checkForEmptyContent();
					hideProgressBar();
				}
			}, 500);
			mWebViewClientCallback.pageChanged();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Only MorningstarWebView instances are told of the failure; other WebView types get just
		// the default handling.
		if (view instanceof MorningstarWebView) {
			((MorningstarWebView) view).pageLoadFailed();
		}
	}

	/**
	 * URL-encodes the given string as UTF-8.
	 */
	public static String urlEncode(String input) {
		// Form-encodes the input, so spaces become '+' and reserved characters become %XX escapes;
		// for example "a b&c" becomes "a+b%26c".
		try {
			return URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Should never happen
			Log.wtf("urlEncode", "UTF-8 should always be supported", e);
			throw new RuntimeException("URLEncoder.encode() failed for " + input);
		}
	}

	private void trackEvent(String url) {
		String[] results = url.split("\\?");
		if (results == null || results.length < 2) {
			return;
		}
		results = results[1].split("\\&");
		if (results == null || results.length < 1) {
			return;
		}
		HashMap<String, String> keyValuePairs = new HashMap<String, String>();
		for (String each : results) {
			String[] pairs = each.split("\\=");
			// Parts without exactly one '=' are skipped, so "flag", "key=" and "a=b=c" are all
			// ignored; a repeated key keeps its last value.
			if (pairs == null || pairs.length != 2) {
				continue;
			}
			keyValuePairs.put(pairs[0], pairs[1]);
		}

		String category = keyValuePairs.get("category");
		String action = keyValuePairs.get("action");
		String label = keyValuePairs.get("label");

		// Here a URL is dropped only when both category and action are missing; the overload below
		// also drops it when either one is missing.
		if (category == null && action == null) {
			return;
		}
		trackEvent(category, action, label);
	}

	private void trackEvent(String category, String action, String label) {
		Tracker tracker = null;
		String deviceId = null;
		// Hits are sent only when the client was built with an Activity context; otherwise tracker
		// and deviceId stay null and the method returns.
		if (context instanceof Activity) {
			MorningstarApplication application = MorningstarApplication.getInstance();
			deviceId = application.ga_deviceId();
			tracker = application.getTracker();
		}
		if (tracker == null || category == null || action == null || deviceId == null) {
			return;
		}
		if (label == null) {
			label = "";
		}
		// The device id travels as custom dimension 1 on every hit this class sends, and a missing
		// label is sent as an empty string.
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setCustomDimension(1, deviceId).build());
	}

	private void trackHTMLLink(String url) {
		if (context instanceof Activity == false) {
			return;
		}
		String host = "";
		String path = "";
		String trackScreenName = null;
		MorningstarApplication application = MorningstarApplication.getInstance();
		String deviceId = application.ga_deviceId();
		Tracker tracker = application.getTracker();
		// host and path keep their empty defaults when the URL fails to parse; getHost or getPath
		// may return null for URLs without those parts, which the checks below turn back into
		// empty strings.
		try {
			URI _url = new URI(url);
			host = _url.getHost();
			path = _url.getPath();
			URLEncodedUtils.parse(_url, "utf-8");
		} catch (URISyntaxException e) {
			Log.d("Google Analytics", "URLDecoder.decode() failed for " + url);
		}

		if (host == null) {
			host = "";
		}
		if (path == null) {
			path = "";
		}

		// Tries the snapshot and reader classifications first. Only when neither sends a hit are
		// host and path matched against the fixed screen names below, in order, with the first
		// match winning.
		boolean isTracked = trackHTMLLinkAsSnapshot(tracker, host);
		if (isTracked) {
			return;
		}
		isTracked = trackHTMLLinkAsReader(tracker, url);
		if (isTracked) {
			return;
		}
		if (host.indexOf("help") >= 0) {
			trackScreenName = "Settings: Help";
		} else if (path.indexOf("settings-about") >= 0) {
			trackScreenName = "Settings: About";
		} else if (path.indexOf("settings-glossary-definitions-search") >= 0) {
			trackScreenName = "Settings: Glossery";
		} else if (path.indexOf("settings-feedback") >= 0) {
			trackScreenName = "Settings: Feedback";
		} else if (path.indexOf("pow-management-menu.html") >= 0) {
			trackScreenName = "Portfolio/Watchlist Selection Menu";
		}

		// A URL that matches none of the names sends no screen view.
		if (trackScreenName != null) {
			tracker.setScreenName(trackScreenName);
			tracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, deviceId).build());
		}

	}

	public boolean trackHTMLLinkAsSnapshot(Tracker tracker, String host) {
		// Matches on the host only, so a showSnapshot marker in the path or query does not count.
		if (host.indexOf("showSnapshot") >= 0) {
			MorningstarApplication application = MorningstarApplication.getInstance();
			String deviceId = application.ga_deviceId();
			tracker.send(new HitBuilders.EventBuilder().setCategory("Portfoliosub/Watchlist").setAction("Show Watchlist").setLabel("").setCustomDimension(1, deviceId)
					.build());
			return true;
		}
		return false;
	}

	public boolean trackHTMLLinkAsReader(Tracker tracker, String url) {
		// The readerType= test is a plain substring check. When getParameterFromUrlByKey cannot
		// extract the value, the URL counts as untracked, and trackHTMLLink goes on to its other
		// checks.
		int idx = url.indexOf("readerType=");
		if (idx >= 0) {
			String readerType = getParameterFromUrlByKey(url, "readerType");
			if (readerType != null) {
				MorningstarApplication application = MorningstarApplication.getInstance();
				String deviceId = application.ga_deviceId();
				tracker.setScreenName(readerType);
				tracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, deviceId).build());
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	private String getParameterFromUrlByKey(String url, String key) {
		if (url == null || !url.contains(key)) {
			return null;
		}
		// Takes the text from the first key= onward and splits it on commas, not '&'. For
		// "x?readerType=article,id=7" the entry "readerType=article" yields "article".
		// "readerType=article&id=7" splits into three parts on '=' and yields null.
		String subUrl = url.substring(url.indexOf(key + "="));
		String[] entries = subUrl.split(",");
		if (entries == null || entries.length < 1) {
			return null;
		}
		for (String entry : entries) {
			String[] pairs = entry.split("=");
			if (pairs.length == 2 && pairs[0].equals(key)) {
				return pairs[1];
			}
		}
		return null;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Every URL is reported to analytics before routing, whether or not a processor later
		// claims it.
		if (url.startsWith(Constants.URL_GOOGLE_ANALYTICS_SCHEMA)) {
			trackEvent(url);
		} else {
			trackHTMLLink(url);
		}

		// Returning true stops the WebView from loading the URL. A URL that no processor or modal
		// claims falls to the default handling, which returns false so the WebView loads it.
		UrlProcessor urlProcessor = findUrlProcessorWithUrl(url);
		if (urlProcessor != null) {
			return urlProcessor.processUrl(this, url);
		}

		boolean handledUrl = checkForModal(url);
		if (handledUrl) {
			return true;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	public boolean checkForModal(String url) {
		// Returns true whenever the configuration recognises a modal for the URL, even when the
		// context is not a BaseActivity and nothing is shown.
		Modal modal = configurationManager.checkForModalPart(url);
		if (modal != null) {
			processModal(modal, url);
			return true;
		}
		return false;
	}

	private void processExternalContentReaderUrl(String url) {
		// The target comes from the reader query parameter, which Uri decodes; without that
		// parameter nothing opens.
		String encodedURL = Uri.parse(url).getQueryParameter(Constants.READER_QUERY_PARAMETER);
		if (encodedURL != null) {
			Intent intent = new Intent(context, ExternalContentReaderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(Constants.MODAL_URL, encodedURL);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private void processAdReaderUrl(String url) {
		// Follows the same path as the external content reader, but opens AdReaderActivity.
		String encodedURL = Uri.parse(url).getQueryParameter(Constants.READER_QUERY_PARAMETER);
		if (encodedURL != null) {
			Intent intent = new Intent(context, AdReaderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(Constants.MODAL_URL, encodedURL);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private void processClose() {
		if (mWebViewClientCallback != null) {
			mWebViewClientCallback.processClose();
		}
	}

	/**
	 * Hands the URL to the hosting BaseActivity. For watchlist edit or create and portfolio rename
	 * or delete URLs, it also closes the current view through the callback.
	 */
	private void processModal(Modal modal, String url) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).modalURLTapped(new ModalUrlTappedEvent(url));
		}

		if (url.contains("watchlist-edit") || url.contains("rename-portfolio") || url.contains("delete-portfolio") || url.contains("watchlist-create")) {
			processClose();
		}
	}

	private void processTwitterUrl(String initialUrl) {
		Uri uri = Uri.parse(initialUrl);
		String innerContentUrl = uri.getQueryParameter(Constants.SHARING_URL_QUERY_PARAMETER);
		String text = uri.getQueryParameter(Constants.SHARING_TITLE_QUERY_PARAMETER);
		if (innerContentUrl != null && text != null) {
			// Both parameters must be present. They are form-encoded into a tweet intent URL, so a
			// text of "Hi there" becomes text=Hi+there, and the URL is opened with ACTION_VIEW by
			// whichever app handles it.
			String twitterUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", urlEncode(text), urlEncode(innerContentUrl));

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(twitterUrl));
			context.startActivity(i);

		}
	}

	private void processGoogleUrl(String initialUrl) {
		Uri uri = Uri.parse(initialUrl);
		String innerContentUrl = uri.getQueryParameter(Constants.SHARING_URL_QUERY_PARAMETER);
		String text = uri.getQueryParameter(Constants.SHARING_TITLE_QUERY_PARAMETER);

		if (innerContentUrl != null && text != null) {
			// Builds a plain-text share through PlusShare with the title and the content URL; both
			// parameters are required.
			Intent shareIntent = new PlusShare.Builder(context).setType("text/plain").setText(text).setContentUrl(Uri.parse(innerContentUrl)).getIntent();

			context.startActivity(shareIntent);
		}
	}

	/**
	 * Reads the account details that the login page put in the query and stores the snapshot
	 * selection and account flags. It then notifies the refresh manager and posts a login event
	 * followed by a reload event.
	 */
	private void processLoginUrl(String url) {
		Uri uri = Uri.parse(url);
		String username = uri.getQueryParameter(Constants.USERNAME_QUERY_PARAMETER);
		String password = uri.getQueryParameter(Constants.PASSWORD_QUERY_PARAMETER);
		String localeString = uri.getQueryParameter(Constants.LOCALE_QUERY_PARAMETER);
		String customerId = uri.getQueryParameter(Constants.CUST_ID_QUERY_PARAMETER);
		String token = uri.getQueryParameter(Constants.TOKEN_QUERY_PARAMETER);
		// isPremium defaults to false when the parameter is absent.
		Boolean isPremium = uri.getBooleanQueryParameter(Constants.PREMIUM_QUERY_PARAMETER, false);
		String powName = uri.getQueryParameter(Constants.SNAPSHOT_NAME);
		String powType = uri.getQueryParameter(Constants.SNAPSHOT_TYPE);
		String powId = uri.getQueryParameter(Constants.SNAPSHOT_ID);

		String languageCode = null;
		String countryCode = null;

		// A locale is used only when it has exactly two dash-separated parts: "en-US" gives
		// language "en" and country "US", while "en" or "zh-Hant-TW" leave both null.
		if (localeString != null) {
			String[] result = localeString.split("-");
			if (result != null && result.length == 2) {
				languageCode = result[0];
				countryCode = result[1];
			}
		}

		configurationManager.saveCurrentPOWHiddenValues(powId, powType);
		// On login the star count is stored as null, since this URL carries none.
		configurationManager.saveCurrentPOWVisibleValues(powName, null);

		// The customer id is kept unchanged when absent, but the premium flag is always
		// overwritten.
		if (customerId != null) {
			configurationManager.saveCustomerId(customerId);
		}
		configurationManager.saveIsPremium(isPremium);
		tokenRefreshManager.refreshOccured(new TokenRefreshEvent(token, customerId, isPremium, username));

		LoginOccurredEvent loginEvent = new LoginOccurredEvent(username, password, languageCode, countryCode, token, mWebViewClientCallback);
		androidBus.post(loginEvent);
		androidBus.post(new ReloadEvent());
	}

	private void processReaderUrl(String url) {
		// Only a BaseActivity can open the reader, and only then is the current view closed.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).readerUrlTapped(new ReaderUrlTappedEvent(url));
			processClose();
		}
	}

	private void processDeleteCredentialsUrl(String url) {
		// Posts a logout event that carries the callback; the URL itself is not read.
		LogoutOccurredEvent logoutEvent = new LogoutOccurredEvent(mWebViewClientCallback);
		androidBus.post(logoutEvent);
	}

	private void processUpdateSnapshotUrl(String url) {
		Uri uri = Uri.parse(url);
		String powName = uri.getQueryParameter(Constants.SNAPSHOT_NAME);
		String numberOfStars = uri.getQueryParameter(Constants.SNAPSHOT_STARS);

		configurationManager.saveCurrentPOWVisibleValues(powName, numberOfStars);
		androidBus.post(new UpdateSnapshotHeaderEvent(powName, numberOfStars));
		processClose();
	}

	private void processShowSnapshotUrl(String url) {
		Uri uri = Uri.parse(url);
		String powName = uri.getQueryParameter(Constants.SNAPSHOT_NAME);
		String numberOfStars = uri.getQueryParameter(Constants.SNAPSHOT_STARS);

		String powType = uri.getQueryParameter(Constants.SNAPSHOT_TYPE);
		String powId = uri.getQueryParameter(Constants.SNAPSHOT_ID);

		// Saves the id and type as hidden values and the name and stars as visible ones before any
		// bus event is posted.
		configurationManager.saveCurrentPOWHiddenValues(powId, powType);
		configurationManager.saveCurrentPOWVisibleValues(powName, numberOfStars);

		// The popover menu is shown only for the snapshot whose id is exactly "sample"; any other
		// id, or a missing one, hides it.
		boolean showEditControl = powId != null && powId.equals("sample");
		
		if (context instanceof AppNavigatorActivity) {
			if (showEditControl) {
				((AppNavigatorActivity) context).showPopoverMenu();
			} else {
				((AppNavigatorActivity) context).hidePopoverMenu();
			}
		}
		androidBus.post(new ShowSnapshotEvent(powId, powType));
		androidBus.post(new UpdateSnapshotHeaderEvent(powName, numberOfStars));
		processClose();
	}

	private void processMailToUrl(String url) {
		Uri uri = Uri.parse(url);

		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(uri);
		// Wraps the send intent in a chooser titled "Send email", so the user picks the mail app.
		Intent sendIntentChooser = Intent.createChooser(sendIntent, "Send email");
		context.startActivity(sendIntentChooser);
	}

	private void processHelpRequestedUrl(String url) {
		androidBus.post(new HelpRequestedEvent());
		processClose();
	}

	private void processFacebookShare(String initialUrl) {
		Uri uri = Uri.parse(initialUrl);
		String url = uri.getQueryParameter(Constants.SHARING_URL_QUERY_PARAMETER);
		String title = uri.getQueryParameter(Constants.SHARING_TITLE_QUERY_PARAMETER);

		// Nothing happens unless the URL parameter, the title parameter and the callback are all
		// present.
		if (url != null && title != null && mWebViewClientCallback != null) {
			mWebViewClientCallback.processFacebookShare(url, title);
		}
	}

	private void processShowMorningstarPlayStoreListing() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showMorningstarPlayStoreListing();
		}
	}

	private void processOutOfAppRedirect(String initialUrl) {
		Uri uri = Uri.parse(initialUrl);
		// Hands the URL to another app with ACTION_VIEW.
		Intent innerIntent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(innerIntent);
	}

	private void processAlertRequest(String initialUrl) {
		// The dismiss target comes from the query. The message key is the URL with the alert
		// prefix removed and everything from '?' dropped, so prefix + "Err.Save?..." gives the key
		// "Err.Save", looked up as Err.Save.Title, Err.Save.Message and Err.Save.Button.
		final String onDismiss = Uri.parse(initialUrl).getQueryParameter(Constants.ALERTS_DISMISS_QUERY_PARAMETER);
		String messageKey = initialUrl.replace(Constants.ALERTS_URL, "");
		if (messageKey.contains("?")) {
			messageKey = messageKey.substring(0, messageKey.indexOf("?"));
		}

		String messageTitle = configurationManager.getLocalizedString(messageKey + ".Title");
		String messageMessage = configurationManager.getLocalizedString(messageKey + ".Message");
		String messageButton = configurationManager.getLocalizedString(messageKey + ".Button");

		androidBus.post(new ShowAlertEvent(messageTitle, messageMessage, messageButton, new ShowAlertEvent.ShowAlertEventCallback() {

			@Override
			public void onDismiss() {
				// On dismiss the stored URL is routed like a tapped link. It goes first through
				// the processor list, then, after MorningstarURLHelper.urlForUrlWithPath, through
				// the modal check; anything else is only logged.
				UrlProcessor urlProcessor = findUrlProcessorWithUrl(onDismiss);
				if (urlProcessor != null) {
					urlProcessor.processUrl(MorningstarWebViewClient.this, onDismiss);
				} else {
					String url = MorningstarURLHelper.urlForUrlWithPath(onDismiss);
					Modal modal = configurationManager.checkForModalPart(url);
					if (modal != null) {
						processModal(modal, url);
					} else {
						Log.e("MorningstarWebViewClient", "Recieved alert with unknown URL:" + onDismiss);
					}
				}
			}
		}));
	}

	@Override
	public void updateToken(String token, String userJsonString) {
		requestingToken = false;
		// Drops both registrations made by processTokenRequest before pushing the token to the
		// page.
		tokenRefreshManager.removeTokenRefresher(this);
		tokenManager.removeTokenRequester(this);

		if (mWebViewClientCallback != null) {
			// The token goes inside single quotes and the user JSON goes in as a literal object
			// argument: token abc with {"a":1} produces
			// javascript:window.nativeHook.receiveToken('abc',{"a":1});.
			mWebViewClientCallback.loadJavaScriptUrl("javascript:window.nativeHook.receiveToken('" + token + "'," + userJsonString + ");");
		}
	}

	@Override
	public void handleLogout() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).logoutOccured();
		}
	}

	@Override
	public void showLoginScreen() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showLoginRequested();
		}
	}

	@Override
	public void showLoginScreenTokenDenied() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showLoginWithDeniedMessageRequested();
		}
	}

	@Override
	public void showLoginScreenTokenError() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showLoginWithErrorMessageRequested();
		}
	}

	@Override
	public void failedToUpdateToken() {
		requestingToken = false;
		// On failure the page is sent the logout script instead of a token.
		if (mWebViewClientCallback != null) {
			mWebViewClientCallback.loadJavaScriptUrl(Constants.LOGOUT_JAVASCRIPT);
		}
	}

	/**
	 * A linear scan in list order; a null URL, such as an alert with no dismiss target, matches
	 * nothing.
	 */
	private UrlProcessor findUrlProcessorWithUrl(String url) {
		if (url == null) {
			return null;
		}

		for (UrlProcessor urlProcessor : urlProcessors) {
			if (urlProcessor.shouldBeProcessorForUrl(url)) {
				return urlProcessor;
			}
		}
		return null;
	}

	public void processTokenRequest() {
		// Registers with both managers and marks a refresh as wanted; the token reaches the page
		// through whichever of updateToken or tokenRefreshOccurred is called.
		needRefresh = true;
		tokenRefreshManager.addTokenRefresher(this);
		requestingToken = true;
		tokenManager.addTokenRequester(this);
	}

	@Override
	public void tokenRefreshOccurred(TokenRefreshEvent event) {
		// Only the first refresh after a request is forwarded. The customer id, email and premium
		// flag are serialised with Gson into the same receiveToken call that updateToken uses.
		if (needRefresh) {
			needRefresh = false;
			LoginResponse loginInfo = new LoginResponse();
			loginInfo.custId = event.customerId;
			loginInfo.email = event.email;
			loginInfo.isPremium = event.isPremium;
			Gson gson = new Gson();
			String loginInfoString = gson.toJson(loginInfo);
			if (mWebViewClientCallback != null) {
				mWebViewClientCallback.loadJavaScriptUrl("javascript:window.nativeHook.receiveToken('" + event.token + "'," + loginInfoString + ");");
			}
		}
	}

	public class TokenRequestUrlProcessor implements UrlProcessor {
		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processTokenRequest();
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.REQUEST_TOKEN_URL);
		}
	}

	public class MailToUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processMailToUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return MailTo.isMailTo(url);
		}
	}

	public class ReloadUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			if (webViewClient.mWebViewClientCallback != null) {
				webViewClient.mWebViewClientCallback.reload();
			}
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.RELOAD_URL);
		}
	}

	public class AlertUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processAlertRequest(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.ALERTS_URL);
		}
	}

	public class OutOfAppRedirectUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processOutOfAppRedirect(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			// Returns false inside the external content and ad reader screens, so external links
			// there skip this processor and go on to the modal check and default loading.
			if (context instanceof ExternalContentReaderActivity) {
				return false;
			}
			if (context instanceof AdReaderActivity) {
				return false;
			}
			return configurationManager.checkForExternalURL(url);
		}
	}

	public class ExternalContentReaderUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processExternalContentReaderUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.EXTERNAL_CONTENT_READER_URL);
		}
	}

	public class AdReaderUrlProcessor implements UrlProcessor {

		@Override
		public boolean processUrl(MorningstarWebViewClient webViewClient, String url) {
			webViewClient.processAdReaderUrl(url);
			return true;
		}

		@Override
		public boolean shouldBeProcessorForUrl(String url) {
			return url.startsWith(Constants.AD_READER_URL);
		}
	}

}
