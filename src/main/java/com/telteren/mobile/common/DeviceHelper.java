/*
 * Decides whether the device counts as a tablet from the application's configuration, and maps a
 * rotation angle in degrees to portrait or landscape through tolerance bands, with separate checks
 * for phones and tablets.
 */
package com.telteren.mobile.common;

import android.content.Context;
import android.util.Log;

public class DeviceHelper {

	public static final int TABLET_WIDTH_DP = 720;

	public static final boolean isTablet() {
		Context context = MorningstarApplication.getInstance();
		// smallestScreenWidthDp is the shorter screen side in dp, so the answer does not change on
		// rotation; for example 800 passes the 720 cut-off and 600 does not.
		int screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
		Log.d("DeviceHelper", "Screen width dp = " + screenWidthDp);
		return screenWidthDp >= TABLET_WIDTH_DP;
	}

	private final static int THRESHOLD = 40;

	public final static boolean isPhoneLandscape(int orientation) {
		// Bands 50–130 and 230–310; for example 100 is landscape, while 45 and 315 fall in neither
		// band.
		return (orientation >= 90 - THRESHOLD) && (orientation <= 90 + THRESHOLD) || (orientation >= 270 - THRESHOLD) && (orientation <= 270 + THRESHOLD);
	}

	/**
	 * The bands 0–40, 140–220 and 320–360. The tablet checks use the phone bands swapped.
	 */
	public static final boolean isPhonePortrait(int orientation) {
		return (orientation >= 180 - THRESHOLD) && (orientation <= 180 + THRESHOLD) || (orientation >= 0) && (orientation <= THRESHOLD) || (orientation >= 360 - THRESHOLD) && (orientation <= 360);
	}

	public final static boolean isTabletLandscape(int orientation) {
		return (orientation >= 180 - THRESHOLD) && (orientation <= 180 + THRESHOLD) || (orientation >= 0) && (orientation <= THRESHOLD) || (orientation >= 360 - THRESHOLD) && (orientation <= 360);
	}

	public static final boolean isTabletPortrait(int orientation) {
		return (orientation >= 90 - THRESHOLD) && (orientation <= 90 + THRESHOLD) || (orientation >= 270 - THRESHOLD) && (orientation <= 270 + THRESHOLD);
	}
}
