/*
 * Hands the system a binder from a new account authenticator each time a client binds.
 */
package com.telteren.mobile.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MorningstarAccountAuthenticatorService extends Service {
	@Override
	public IBinder onBind(Intent intent) {

		MorningstarAccountAuthenticator authenticator = new MorningstarAccountAuthenticator(this);
		return authenticator.getIBinder();
	}

}
