/*
 * Starts HgActivity directly with Robolectric, using the game and heard set up by LoginTestCase,
 * to check that an intent without a type closes the activity with no report. It also checks that
 * the activity's lifecycle events are passed on, in order, to callbacks registered with
 * ThirdController.
 */
package com.ralsatec.global;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.login2.LoginFlow;
import com.ralsatec.global.third.ThirdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdktest.LoginTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HgActivityTest extends LoginTestCase {

    @Test
    public void aMissingTypeFinishesWithoutAReport() {
        LoginFlow.resetLoginState(game, heard);
        ActivityController<HgActivity> screens =
                Robolectric.buildActivity(HgActivity.class, new Intent(game, HgActivity.class)).setup();
        // With no "type" extra the activity is already finishing once setup returns, and nothing
        // reaches heard.
        assertTrue(screens.get().isFinishing());
        screens.pause().stop().destroy();
        assertEquals(0, heard.results.size());
    }

    @Test
    public void itForwardsItsLifecycle() {
        List<String> heardByChannel = new ArrayList<>();
        ThirdController.addActivityCallbacks(new ThirdController.ActivityCallbacks() {
            @Override
            public void onResume(Activity activity) {
                heardByChannel.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                heardByChannel.add("pause");
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                heardByChannel.add("newIntent");
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                heardByChannel.add("result " + requestCode);
            }

            @Override
            public void onDestroy(Activity activity) {
                heardByChannel.add("destroy");
            }
        });
        Intent suidLogin = new Intent(game, HgActivity.class).putExtra("type", 7);
        ActivityController<HgActivity> screens = Robolectric.buildActivity(HgActivity.class, suidLogin).setup();
        // onActivityResult is called by hand with request code 9001, which the callback records;
        // setup's resume comes first and stop has no callback, so the expected order is resume,
        // result, pause, newIntent, destroy.
        screens.get().onActivityResult(9001, Activity.RESULT_OK, null);
        screens.pause().newIntent(suidLogin).stop().destroy();
        assertEquals(Arrays.asList("resume", "result 9001", "pause", "newIntent", "destroy"), heardByChannel);
    }
}
