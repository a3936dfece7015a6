/*
 * Keeps a one-shot list of listeners for token refresh events. refreshOccured hands the event to
 * each registered refresher, ignoring any exception it throws, and then drops every registration.
 * A refresher must therefore add itself again to hear the next refresh. Adding a refresher that is
 * already present does nothing.
 */
package com.telteren.mobile.common;

import com.telteren.mobile.otto.TokenRefreshEvent;

import java.util.ArrayList;

public class TokenRefreshManager {

	public interface TokenRefresher {

		void tokenRefreshOccurred(TokenRefreshEvent tokenRefreshEvent);
	}

	private ArrayList<TokenRefresher> tokenRefreshers = new ArrayList<TokenRefresher>();

	private void clearTokenRequests() {

		tokenRefreshers = new ArrayList<TokenRefreshManager.TokenRefresher>();

	}

	public void addTokenRefresher(TokenRefresher tokenRefresher) {

		if (!tokenRefreshers.contains(tokenRefresher)) {

			tokenRefreshers.add(tokenRefresher);
		}

	}

	public void removeTokenRefresher(TokenRefresher tokenRefresher) {

		if (tokenRefreshers.contains(tokenRefresher)) {

			tokenRefreshers.remove(tokenRefresher);
		}

	}

	public void refreshOccured(TokenRefreshEvent tokenRefreshEvent) {

		for (TokenRefresher tokenRefresher : tokenRefreshers) {

			try {
				tokenRefresher.tokenRefreshOccurred(tokenRefreshEvent);
			} catch (Exception e) {
				// a failing refresher must not stop the others
			}

		}
		
		clearTokenRequests();

	}

}
