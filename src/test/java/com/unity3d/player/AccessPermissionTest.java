/*
 * Drives AccessPermission through a UnityPlayerActivity and reads what it sends to the game from
 * the static UnityPlayer.sentMessages list. An optional request reports a denial or a grant at
 * once. A mandatory request that is denied shows a dialog instead and reports the grant only when
 * an activity is resumed later. A last test checks that GetFreeSize returns a non-negative size
 * for the files directory.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessPermissionTest {
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The sent-message list is static, so it is emptied before each test.
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Feeds the activity the system's answer for the one CAMERA request, using the request code
     * AccessPermission asks with.
     */
    private void answer(int result) {
        game.onRequestPermissionsResult(AccessPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    @Test
    public void optionalRequestTellsTheGameGrantedOrDenied() {
        // The second argument false makes the request optional, so a denial is sent as a Denied
        // callback with the request id p1.
        AccessPermission.requestPermission("p1", false, Manifest.permission.CAMERA, "camera", "Settings", "Retry");
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("_CDNPlatformCallback_.OnReceiverPermissionDeniedCallback: p1", UnityPlayer.sentMessages.get(0));

        // The permission is granted in the shadow app before the second request, so the granted
        // answer below matches the app's state.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AccessPermission.requestPermission("p2", false, Manifest.permission.CAMERA, "camera", "Settings", "Retry");
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("_CDNPlatformCallback_.OnReceiverPermissionGrantedCallback: p2", UnityPlayer.sentMessages.get(1));
    }

    @Test
    public void mandatoryDenialShowsTheDialogAndGrantOnResumeTellsTheGame() {
        // With the mandatory flag true, a denial opens an alert dialog with the given message and
        // sends nothing to the game.
        AccessPermission.requestPermission("must", true, Manifest.permission.CAMERA, "camera needed", "Settings", "Retry");
        answer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("camera needed", shadowOf(dialog).getMessage().toString());
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        // The grant arrives while the game is away: after a pause, resuming a newly built activity
        // makes the pending request report Granted under the id "must".
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onPause();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("_CDNPlatformCallback_.OnReceiverPermissionGrantedCallback: must", UnityPlayer.sentMessages.get(0));
    }

    @Test
    public void freeSizeOfAPath() {
        assertTrue(AccessPermission.GetFreeSize(game.getFilesDir().getPath()) >= 0);
    }
}
