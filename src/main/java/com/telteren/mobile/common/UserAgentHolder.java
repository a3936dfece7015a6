/*
 * Builds the User-Agent string once, at construction, from the installed app's version name and
 * the default agent of a WebView, and returns it unchanged afterwards.
 */
package com.telteren.mobile.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UserAgentHolder {

	private String userAgent;

	public UserAgentHolder() {

		// Creating a WebView means this constructor must run on a thread where Android allows
		// WebView use, normally the main thread.
		WebView webview = new WebView(MorningstarApplication.getInstance());
		WebSettings webSettings = webview.getSettings();
		String androidWebviewUserAgent = webSettings.getUserAgentString();
		
		String morningstarAppVersionName = "";
		
		try {
			Context context = MorningstarApplication.getInstance();
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
				morningstarAppVersionName = pInfo.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();			
		}
		
		// A version name V and a WebView agent W give the fixed prefix followed by "/V (W)"; if
		// the version lookup fails or no PackageManager is returned, V is empty.
		userAgent = "Morningstar for Android/" + morningstarAppVersionName + " (" + androidWebviewUserAgent + ")";

	}

	public String getUserAgent() {
		return userAgent;
	}

}
