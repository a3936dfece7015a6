/*
 * Runs under Robolectric in two steps. First it finds the authenticator XML named in the service's
 * manifest metadata and checks that the root element declares the app's account type. Then it
 * binds the service as the account manager would, stores a test account with a token through the
 * helper, and calls the authenticator's binder directly. One response stub keeps only the last
 * result bundle, so each result is read before the next call replaces it.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.telteren.mobile.activity.AppNavigatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The system's account screens reach the app's account type through its service. */
public class AccountAuthenticatorTest extends AppTestBase {
    @Test
    public void serviceAnswersForTheAppsAccountType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmlResourceParser xml = app.getResources().getXml(app.getPackageManager().getServiceInfo(new ComponentName(app,
                MorningstarAccountAuthenticatorService.class), PackageManager.GET_META_DATA).metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        // Skips the document start and any non-tag events so the parser stops on the root element,
        // where accountType is read.
        while (xml.next() != XmlResourceParser.START_TAG) { }
        assertEquals(MorningstarAccountGeneral.ACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));

        // AbstractAccountAuthenticator's binder checks that its caller holds this permission
        // before each call, so the test app is granted it first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER); // held by the system's account manager
        new MorningstarAccountManagerHelper(AccountManager.get(app)).addOrUpdateAccount("alice@example.com", "alice-pass", "token-1");
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(MorningstarAccountAuthenticatorService.class).create().get()
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // A one-slot array, so the anonymous response can store a bundle that the test reads
        // afterwards.
        final Bundle[] result = new Bundle[1];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { result[0] = value; }
            @Override public void onRequestContinued() { }
            @Override public void onError(int code, String message) { fail(message); }
        };
        Account alice = new Account("alice@example.com", MorningstarAccountGeneral.ACCOUNT_TYPE);
        authenticator.getAuthToken(response, alice, MorningstarAccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, new Bundle());
        // The binder passes a non-null result straight to onResult, so result[0] already holds the
        // token bundle here.
        assertEquals(MorningstarAccountGeneral.AUTHTOKEN, result[0].getString(AccountManager.KEY_AUTHTOKEN));

        authenticator.addAccount(response, MorningstarAccountGeneral.ACCOUNT_TYPE, null, null, new Bundle());
        // The addAccount bundle has replaced the token bundle in the same slot.
        Intent open = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AppNavigatorActivity.class.getName(), open.getComponent().getClassName());
    }
}
