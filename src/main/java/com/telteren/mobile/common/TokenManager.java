/*
 * Gets a fresh auth token by logging in again with the stored credentials, and hands it to every
 * caller that is waiting for one. Callers join through addTokenRequester, and only a caller that
 * arrives while no login is in flight starts one. The login callback leads to success, a retry, a
 * user-prompted retry through a bus error event, or a logout. Every final outcome empties the
 * requester list and clears the in-flight flag.
 */
package com.telteren.mobile.common;

import android.util.Log;

import com.google.gson.Gson;
import com.telteren.mobile.otto.LogoutOccurredEvent;
import com.telteren.mobile.otto.ShowGeneralErrorEvent;
import com.telteren.mobile.service.MorningstarUserClient;
import com.telteren.mobile.service.model.LoginResponse;

import java.io.EOFException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class TokenManager {

	private MorningstarUserClient userClient;

	@Inject
	MorningstarAccountManagerHelper accountManagerHelper;
	@Inject
	UserAgentHolder userAgentHolder;
	@Inject
	ConfigurationManager configurationManager;
	@Inject
	AndroidBus androidBus;

	/**
	 * CopyOnWriteArrayList iterates over a snapshot, so a requester's callback can add or remove
	 * requesters while a notify loop runs.
	 */
	private CopyOnWriteArrayList<TokenRequester> tokenRequesters;
	/**
	 * True from the start of a login until clearTokenRequests runs; while it is true, new
	 * requesters only wait for the result.
	 */
	private Boolean requestingToken;
	
	/**
	 * Start, in System.nanoTime units, of the current run of network failures, or -1 when no run
	 * is open.
	 */
	private long networkErrorTimeFlag = -1;

	private static final String TAG = TokenManager.class.getSimpleName();

	public TokenManager(MorningstarUserClient userClient) {

		this.userClient = userClient;
		Injector.inject(this);
		clearTokenRequests();

	}
	
	public void register() {
		androidBus.register(this);
	}
	
	public void unregister() {
		androidBus.unregister(this);
	}

	private void clearTokenRequests() {

		requestingToken = false;
		tokenRequesters = new CopyOnWriteArrayList<TokenRequester>();
	}

	/**
	 * A requester that is already listed is ignored. Example: A is added and starts login 1; B,
	 * added before the reply, only joins the list, and both receive the result of login 1.
	 */
	public void addTokenRequester(TokenRequester tokenRequester) {

		if (!tokenRequesters.contains(tokenRequester)) {

			tokenRequesters.add(tokenRequester);

			if (requestingToken == false) {
				
				requestingToken = true;
				processTokenRequest(1);

			}

		}

	}

	/**
	 * A requester removed while a login is in flight is not told its outcome.
	 */
	public void removeTokenRequester(TokenRequester tokenRequester) {

		if (tokenRequesters.contains(tokenRequester)) {

			tokenRequesters.remove(tokenRequester);

		}

	}
	
	/**
	 * count numbers the EOF retries and is carried unchanged into the login callback. A
	 * SecurityException while reading credentials is handled the same as having no credentials.
	 */
	private void processTokenRequest(int count) {
		
		HashMap<String, String> loginInfo = null;
		
		try {
			loginInfo = accountManagerHelper.getCurrentLoggedInCredentials();			
		} catch (SecurityException secEx) {
			secEx.printStackTrace();
		}

		if (loginInfo != null) {

			userClient.login(configurationManager.getCurrentLocale(),
					userAgentHolder.getUserAgent(),
					loginInfo.get("username"),
					loginInfo.get("password"),
					getTokenResponseCallback(count));

		} else {

			androidBus.post(new LogoutOccurredEvent(null));

			for (TokenRequester tokenRequester : tokenRequesters) {

				tokenRequester.failedToUpdateToken();

			}

			// Every requester is told of the failure, but only the first drives the logout and the
			// login screen, so the screen is shown once.
			if (tokenRequesters.size() > 0) {

				TokenRequester tokenRequester = tokenRequesters.get(0);
				tokenRequester.handleLogout();
				tokenRequester.showLoginScreen();

			}

			clearTokenRequests();

		}

	}

	public interface TokenRequester {

		void updateToken(String token, String loginJsonResponse);

		void failedToUpdateToken();

		void showLoginScreen();
		
		void showLoginScreenTokenDenied();

		void showLoginScreenTokenError();

		void handleLogout();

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

		Log.d(TAG, "Token success.");
		// A success closes any open network-failure window, so the next failure starts a fresh
		// four-second run.
		networkErrorTimeFlag = -1;
				
		Header authTokenHeader = getAuthTokenHeader(response);

		if (authTokenHeader != null) {

			accountManagerHelper.updateCurrentToken(authTokenHeader.getValue());

			Gson gson = new Gson();
			String jsonString = gson.toJson(loginResponse);

			for (TokenRequester tokenRequester : tokenRequesters) {

				tokenRequester.updateToken(authTokenHeader.getValue(),
						jsonString);

			}

			clearTokenRequests();

		} else {

			// No token came back: the error's retry callback logs in again for the waiting requesters.
			processGetTokenFailure(null, 1);

		}
		
	}

	private void processGetTokenFailure(RetrofitError error, final int count) {

		// In this class a null error is passed only when a success response lacks the token
		// header. Requesters are kept and requestingToken stays true, so newcomers wait while the
		// user decides whether to retry.
		if (error == null) {
			
			networkErrorTimeFlag = -1;
			
			androidBus.post(new ShowGeneralErrorEvent(getErrorCallback(count)));

		} else {
			
			if (error.isNetworkError()) {
				
				long currentTime = System.nanoTime();
				
				// Later failures measure from the first one. Example: a first failure at t and a
				// retry failing at t+1.5 s give 1.5e9 ns, under 4e9, so it retries; a failure at
				// t+4.2 s ends the run, resets the flag and falls through to the checks below.
				if (networkErrorTimeFlag == -1) {
					
					networkErrorTimeFlag = System.nanoTime();
					
				}
				
				Log.d(TAG, "current time = " + String.valueOf(currentTime));
				Log.d(TAG, "network error time flag = " + String.valueOf(networkErrorTimeFlag));
				Log.d(TAG, "elapsed time (current - network flag) = " + String.valueOf(currentTime - networkErrorTimeFlag));
				
				// keep retrying network failures for up to 4 seconds
				if (currentTime - networkErrorTimeFlag < 4000000000L) {
				
					Log.d(TAG, "Network error. Re-attempting token request...");
					
					// The retry keeps the same count, so timed network retries do not use up EOF
					// attempts.
					processTokenRequest(count);
					
					return;
					
				} else {
					
					Log.d(TAG, "Network error. No more attempts for token request...");
					networkErrorTimeFlag = -1;
					
				}
				
			} else {
				
				networkErrorTimeFlag = -1;
				
			}
			
			// Starting from count 1, an EOF cause allows attempts 1, 2 and 3; a third EOF failure
			// has count 3 and falls through to the status checks.
			if ((error.getCause() != null)
					&& (error.getCause() instanceof EOFException) && count < 3) {

				processTokenRequest(count + 1);

			} else if (error.getResponse() != null
					&& (error.getResponse().getStatus() == 401 || error
							.getResponse().getStatus() == 403)) {

				Log.d("Token Request", "bad credentials");
				androidBus.post(new LogoutOccurredEvent(null));

				for (TokenRequester tokenRequester : tokenRequesters) {

					tokenRequester.failedToUpdateToken();

				}

				if (tokenRequesters.size() > 0) {

					TokenRequester tokenRequester = tokenRequesters.get(0);
					tokenRequester.handleLogout();
					tokenRequester.showLoginScreenTokenDenied();

				}

				clearTokenRequests();

			} else {

				if (error.isNetworkError()) {

					Log.d("Token Request", "network error");

				} else if (error.getResponse() != null) {

					Log.d("Token Request", error.getResponse().getReason());

				} else if (error.getLocalizedMessage() != null) {

					Log.d("Token Request", error.getLocalizedMessage());

				}

				// Any other failure, including a network run older than four seconds, also logs
				// out, using the error variant of the login screen.
				androidBus.post(new LogoutOccurredEvent(null));

				for (TokenRequester tokenRequester : tokenRequesters) {

					tokenRequester.failedToUpdateToken();

				}

				if (tokenRequesters.size() > 0) {

					TokenRequester tokenRequester = tokenRequesters.get(0);
					tokenRequester.handleLogout();
					tokenRequester.showLoginScreenTokenError();

				}

				clearTokenRequests();

			}

		}

	}

	private Header getAuthTokenHeader(Response response) {

		Header returnVal = null;

		// Takes the first header whose name exactly equals the token header name, case included,
		// or null if there is none; headers with a null name are skipped.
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

	private ShowGeneralErrorEvent.ShowGeneralErrorCallback getErrorCallback(
			final int count) {
		// The retry repeats with the count this callback was created with.
		return new ShowGeneralErrorEvent.ShowGeneralErrorCallback() {

			@Override
			public void tryCauseAgain() {

				processTokenRequest(count);

			}

		};

	}

}
