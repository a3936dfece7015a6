/*
 * Checks DeviceHelper's orientation predicates on degree values on both sides of 0/360 and of 180.
 * These must fall in the phone-portrait and tablet-landscape bands and outside phone landscape,
 * while 90 and 270 fall outside them.
 */
package com.telteren.mobile.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The orientation bands, all the way round. */
public class DeviceHelperTest {
    @Test
    public void portraitBandsWrapRoundForPhonesAndLandscapeForTablets() {
        for (int orientation : new int[] {0, 30, 160, 200, 330, 359}) {
            assertTrue(DeviceHelper.isPhonePortrait(orientation));
            assertTrue(DeviceHelper.isTabletLandscape(orientation));
            assertFalse(DeviceHelper.isPhoneLandscape(orientation));
        }
        assertFalse(DeviceHelper.isPhonePortrait(90));
        assertFalse(DeviceHelper.isTabletLandscape(270));
    }
}
