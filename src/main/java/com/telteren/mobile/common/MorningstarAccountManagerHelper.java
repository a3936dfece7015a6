/*
 * Wraps the Android AccountManager for accounts of the app's type, keeping the user's token in
 * account user data under USER_TOKEN. addOrUpdateAccount removes every other account of the type
 * and, when one with the same name exists, updates its password instead of adding a new one. Being
 * logged in means only that at least one such account exists, and logout removes them all. A temp
 * account with an empty token counts as logged in but yields no credentials.
 */
package com.telteren.mobile.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import java.util.HashMap;

public class MorningstarAccountManagerHelper {

	private static final String TAG = MorningstarAccountManagerHelper.class.getSimpleName();

	public static final String TEMP_USERNAME = "TEMP_USERNAME";

	private static final String USER_TOKEN = "USER_TOKEN";

	private AccountManager accountManager;

	public MorningstarAccountManagerHelper(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	public void addOrUpdateAccount(final String username, final String password, String token) {

		Account account = new Account(username, MorningstarAccountGeneral.ACCOUNT_TYPE);

		boolean alreadyExists = deleteAllNonMatchingMorningstarAccounts(username, password);

		if (!alreadyExists) {
			Bundle bundle = new Bundle();
			bundle.putString(USER_TOKEN, token);
			accountManager.addAccountExplicitly(account, password, bundle);
			// When the account already existed, the passed token is not stored here;
			// updateCurrentToken is the path for changing it.
			accountManager.setAuthToken(account, MorningstarAccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, MorningstarAccountGeneral.AUTHTOKEN);
		}
	}

	public void addTempAccount() {
		addOrUpdateAccount(TEMP_USERNAME, null, "");
		addOrUpdateAccount(TEMP_USERNAME, null, "");
	}

	public boolean deleteAllNonMatchingMorningstarAccounts(String username, String password) {
		boolean matchingAccountFound = false;
		Account[] accounts = accountManager.getAccountsByType(MorningstarAccountGeneral.ACCOUNT_TYPE);
		for (Account account : accounts) {
			// Only the first account with this name is kept; later duplicates fall to the else
			// branch and are removed.
			if (!matchingAccountFound && account.name.equals(username)) {
				matchingAccountFound = true;
				accountManager.setPassword(account, password);
			} else {
				accountManager.removeAccount(account, null, null);
			}
		}
		return matchingAccountFound;
	}

	public void deleteAllMorningstarAccounts() {
		Account[] accounts = accountManager.getAccountsByType(MorningstarAccountGeneral.ACCOUNT_TYPE);
		for (Account account : accounts) {
			accountManager.removeAccount(account, null, null);
		}
	}

	public void updateCurrentToken(String token) {
		Account[] accounts = accountManager.getAccountsByType(MorningstarAccountGeneral.ACCOUNT_TYPE);
		if (accounts.length > 0) {
			// Only the first account returned is updated.
			accountManager.setUserData(accounts[0], USER_TOKEN, token);
		}
	}

	public HashMap<String, String> getCurrentLoggedInCredentials() {
		HashMap<String, String> credentials = null;
		Account[] accounts = accountManager.getAccountsByType(MorningstarAccountGeneral.ACCOUNT_TYPE);
		if (accounts.length > 0) {
			credentials = new HashMap<String, String>();
			// A temp account whose token is empty returns null, the same as having no account.
			if (TEMP_USERNAME.equals(accounts[0].name) && accountManager.getUserData(accounts[0], USER_TOKEN).equals("")) {
				credentials = null;
			} else {
				credentials.put("username", accounts[0].name);
				credentials.put("password", accountManager.getPassword(accounts[0]));
				credentials.put("token", accountManager.getUserData(accounts[0], USER_TOKEN));
			}
		}
		return credentials;
	}

	public boolean currentlyLoggedIn() {
		Account[] accounts = accountManager.getAccountsByType(MorningstarAccountGeneral.ACCOUNT_TYPE);
		return accounts.length > 0;
	}

	public void processLogout() {
		deleteAllMorningstarAccounts();
	}
}
