/*
 * Checks that Robolectric starts the app as SdkApplication and that this start alone, with no
 * setup in the test, installs ChannelApiAdapter as the channel API and initializes HttpUtils.
 */
package com.torsato;

import com.belneria.hierarchy.callback.HttpUtils;
import com.ralsatec.utils.RalsaTecManager;
import com.torsato.compat.channel.ChannelApiAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkApplicationTest {

    @Test
    public void appStartInstallsTheChannelAdapter() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        assertTrue(RalsaTecManager.getInstance().getChannelApi() instanceof ChannelApiAdapter);
        assertTrue(HttpUtils.getInstance().isInitialized());
    }
}
