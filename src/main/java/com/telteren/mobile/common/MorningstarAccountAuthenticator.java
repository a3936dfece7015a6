/*
 * Each request is answered at once with a result bundle built locally. The class keeps no state
 * beyond the context it uses to reach the account manager.
 */
package com.telteren.mobile.common;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telteren.mobile.activity.AppNavigatorActivity;

/**
 * Lets the system's account screens reach the app's account type: adding an account opens the
 * app, where the user signs in, and an auth token is the one stored with the account.
 */
public class MorningstarAccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public MorningstarAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Bundle result = new Bundle();
        // Returning KEY_INTENT rather than account fields makes the account manager start that
        // activity; no account is created here.
        result.putParcelable(AccountManager.KEY_INTENT, new Intent(context, AppNavigatorActivity.class));
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // peekAuthToken only reads the cached token, so when none is stored for this account and
        // type the bundle carries a null token rather than fetching one.
        result.putString(AccountManager.KEY_AUTHTOKEN, AccountManager.get(context).peekAuthToken(account, authTokenType));
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type's own string doubles as its label.
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Always false, whatever features are asked for, even an empty list.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }
}
