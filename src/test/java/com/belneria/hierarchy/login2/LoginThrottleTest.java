/*
 * Checks LoginThrottle's time windows for each action against Robolectric's clock: a 500 ms window
 * for LOGIN through isTooFrequent, and 3 s for TOKEN through apply and isThrottled.
 */
package com.belneria.hierarchy.login2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginThrottleTest {

    @Test
    public void aSecondLoginWithin500msIsTooFrequentUntilResetOrThe500msHavePassed() {
        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        // The first check after reset answers false and opens the window, so an immediate second
        // check is too frequent.
        assertFalse(LoginThrottle.isTooFrequent(LoginThrottle.Action.LOGIN));
        assertTrue(LoginThrottle.isTooFrequent(LoginThrottle.Action.LOGIN));

        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        assertFalse(LoginThrottle.isTooFrequent(LoginThrottle.Action.LOGIN));

        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        // This true answer does not restart the window: one more millisecond, 500 ms after the
        // opening check, already passes.
        assertTrue(LoginThrottle.isTooFrequent(LoginThrottle.Action.LOGIN));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(LoginThrottle.isTooFrequent(LoginThrottle.Action.LOGIN));
    }

    @Test
    public void aLoginHoldsBackTokenExpiryFor3s() {
        LoginThrottle.apply(LoginThrottle.Action.TOKEN);
        assertTrue(LoginThrottle.isThrottled(LoginThrottle.Action.TOKEN));

        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        assertFalse(LoginThrottle.isThrottled(LoginThrottle.Action.TOKEN));
    }
}
