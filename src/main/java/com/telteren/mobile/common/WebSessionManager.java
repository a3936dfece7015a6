/*
 * Brings a WebView's web session in line with the app's login state. synchronizeWebSession loads a
 * hooks page, and when that page finishes the stored credentials decide the path. With no
 * credentials, a logged-out sync posts a logout event and runs the logout script. With
 * credentials, a login runs and its token and response are handed to the page's JavaScript. Both
 * paths end by posting menu-update and configuration-updated events on the bus.
 */
package com.telteren.mobile.common;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.telteren.mobile.otto.ConfigurationFailedEvent;
import com.telteren.mobile.otto.ConfigurationUpdatedEvent;
import com.telteren.mobile.otto.LogoutOccurredEvent;
import com.telteren.mobile.otto.UpdateMenuEvent;
import com.telteren.mobile.service.MorningstarUserClient;
import com.telteren.mobile.service.model.LoginResponse;
import com.telteren.mobile.views.MorningstarWebView;

import java.io.EOFException;
import java.util.HashMap;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class WebSessionManager {

	/**
	 * Created on the first sync and reused afterwards; the logout script and the token hand-off
	 * both run in this same view.
	 */
	private WebView webView;
	
	/**
	 * Set just before the hooks page loads and cleared by the first page that finishes afterwards,
	 * so later page loads never start a sync.
	 */
	private boolean loadingNativeHooks;

	@Inject
	MorningstarAccountManagerHelper accountManagerHelper;
	@Inject
	UserAgentHolder userAgentHolder;
	@Inject
	AndroidBus androidBus;
	@Inject
	MorningstarUserClient userClient;

	public WebSessionManager() {

		Injector.inject(this);
		androidBus.register(this);
		
		loadingNativeHooks = false;
	}

	public void synchronizeWebSession() {

		if (webView == null) {
			webView = new MorningstarWebView(MorningstarApplication.getInstance().getApplicationContext());
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				if (loadingNativeHooks) {
					
					// Matching uses exact string equality; if the first finished page has another
					// URL, no sync happens, yet the flag is still cleared below.
					if (url.equals(MorningstarURLHelper.urlForUrlWithPath(Constants.NATIVE_HOOKS_URL))) {

						HashMap<String, String> loginInfo = null;
						
						try {
							loginInfo = accountManagerHelper.getCurrentLoggedInCredentials();
						} catch (SecurityException secEx) {
							secEx.printStackTrace();
						}

						if (loginInfo == null) {

							syncLoggedOutState();

						} else {

							syncLoggedInState();

						}
					}
					
					loadingNativeHooks = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// The flag is not cleared here; the next finished page still clears it.
				if (failingUrl.equals(MorningstarURLHelper.urlForUrlWithPath(Constants.NATIVE_HOOKS_URL))) {

					androidBus.post(new ConfigurationFailedEvent());

				}

			}

		});
		
		loadingNativeHooks = true;

		webView.loadUrl(MorningstarURLHelper.urlForUrlWithPath(Constants.NATIVE_HOOKS_URL));

	}

	/**
	 * Missing credentials and every login failure that is not retried end here, so the page gets
	 * the logout script and the bus gets the final events.
	 */
	private void syncLoggedOutState() {

		androidBus.post(new LogoutOccurredEvent(null));
		webView.loadUrl(Constants.LOGOUT_JAVASCRIPT);
		finished();
	}

	private void finished() {

		androidBus.post(new UpdateMenuEvent());
		androidBus.post(new ConfigurationUpdatedEvent());

	}

	private void syncLoggedInState() {

		processTokenRequest(1);
	}

	/**
	 * The locale comes from ConfigurationManager.readSavedLocale, not from an injected instance.
	 * count numbers EOF retries: attempts 1, 2 and 3 are allowed.
	 */
	private void processTokenRequest(final int count) {
		
		HashMap<String, String> loginInfo = null;
		
		try {
			loginInfo = accountManagerHelper.getCurrentLoggedInCredentials();
		} catch (SecurityException secEx) {
			secEx.printStackTrace();
		}

		if (loginInfo != null) {

			userClient.login(ConfigurationManager.readSavedLocale(),
					userAgentHolder.getUserAgent(),
					loginInfo.get("username"),
					loginInfo.get("password"),
					getTokenResponseCallback(count));

		} else {

			syncLoggedOutState();

		}

	}

	private Callback<LoginResponse> getTokenResponseCallback(final int count) {
		return new Callback<LoginResponse>() {

			@Override
			public void success(LoginResponse loginResponse, Response response) {

				processGetTokenSuccess(loginResponse, response);

			}

			@Override
			public void failure(RetrofitError error) {

				processGetTokenFailure(error, count);
			}

		};
	}

	private void processGetTokenSuccess(LoginResponse loginResponse,
			Response response) {

		Header authTokenHeader = getAuthTokenHeader(response);

		// Without a token header nothing reaches the page, but finished still posts its events.
		if (authTokenHeader != null) {

			Gson gson = new Gson();
			String jsonString = gson.toJson(loginResponse);
			
			// jsonString is a JSON object, so it is embedded directly as a JavaScript object
			// argument.
			if (webView != null) {
				
				// the token is passed as an escaped JSON string literal
				webView.loadUrl("javascript:window.nativeHook.receiveToken(" + gson.toJson(authTokenHeader.getValue()) + "," + jsonString + ");");
			}
			
		}

		finished();
	}

	private void processGetTokenFailure(RetrofitError error, final int count) {

		if (error == null) {

			syncLoggedOutState();

		} else {

			// There is no timed network retry here; apart from the EOF retry, every error ends in
			// the logged-out sync.
			if ((error.getCause() != null)
					&& (error.getCause() instanceof EOFException) && count < 3) {

				processTokenRequest(count + 1);

			} else if (error.getResponse() != null
					&& (error.getResponse().getStatus() == 401 || error
							.getResponse().getStatus() == 403)) {

				Log.d("Token Request", "bad credentials");

				syncLoggedOutState();

			} else {

				if (error.isNetworkError()) {

					Log.d("Token Request", "network error");

				} else if (error.getResponse() != null) {

					Log.d("Token Request", error.getResponse().getReason());

				} else if (error.getLocalizedMessage() != null) {

					Log.d("Token Request", error.getLocalizedMessage());

				}

				syncLoggedOutState();

			}

		}

	}

	private Header getAuthTokenHeader(Response response) {

		Header returnVal = null;

		for (Header header : response.getHeaders()) {

			if (header.getName() != null
					&& header.getName().equals(
							Constants.TOKEN_HEADER_NAME)) {

				returnVal = header;
				break;
			}

		}

		return returnVal;
	}

}
