/*
 * Checks that Logger holds back debug lines until the app is debuggable, while warnings always
 * print, all under one tag.
 */
package com.belneria.hierarchy.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void debugLinesWaitForDebuggableApp() {
        Application app = RuntimeEnvironment.getApplication();
        Logger.enableDebugIfDebuggable(app);
        Logger.debug("hidden");
        // The test app starts without FLAG_DEBUGGABLE, so "hidden" is dropped. Setting the flag
        // counts only after enableDebugIfDebuggable is called again, so the flag is read at that
        // call.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Logger.enableDebugIfDebuggable(app);
        Logger.debug("shown");
        Logger.warn("always");

        // Two entries, "shown" and "always"; "hidden" never reached the log.
        assertEquals(2, ShadowLog.getLogsForTag("APPCBillingSDK_138").size());
        // The tag names a frame of the caller's stack: on Android's stack layout the caller itself.
        assertTrue(ShadowLog.getLogsForTag("APPCBillingSDK_138").get(0).msg.matches("\\[\\w+#\\w+] shown"));
    }
}
