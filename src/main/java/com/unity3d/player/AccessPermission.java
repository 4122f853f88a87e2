/*
 * Runs one Android runtime permission request at a time for a Unity game and reports the outcome
 * to the Unity object "_CDNPlatformCallback_" with the caller's postBackID. requestPermission
 * stores the request in static fields and asks the system. The activity must forward its result to
 * onRequestPermissionsResult. A request made with isMust keeps being retried, through a dialog
 * after each denial and again in onResume when the user comes back, until the permission is
 * granted. SendCallbackMessage clears the stored request, which stops onResume from retrying. The
 * instance must be added as a lifecycle observer for onCreate and onResume to run.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StatFs;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AccessPermission implements DefaultLifecycleObserver {
    /**
     * Set to true again in onCreate; the first denial dialog after that always offers both the
     * settings and retry buttons.
     */
    static boolean mIsFirst = true;
    static boolean mIsMust = false;
    static String mPostBackID = null;
    static String mPermissions = null;
    static String mPermissionsDes = null;
    static String mPermissionsSetting = null;
    static String mPermissionsRetry = null;
    public final static int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    @Override
    public void onCreate(LifecycleOwner owner) {
        mIsFirst = true;
    }

    /**
     * Returns the free bytes available at the path: available blocks times block size. Example:
     * 1000 blocks of 4096 bytes gives 4,096,000.
     */
    public static long GetFreeSize(String anyPath){
        StatFs statFs = new StatFs(anyPath);
        long blockSize = statFs.getBlockSizeLong();
        return statFs.getAvailableBlocksLong() * blockSize;
    }

    public static void PermissionGranted() {
        SendCallbackMessage(true);
    }
    public static void SendCallbackMessage(boolean status) {
        // The request fields are cleared before reporting, so a later onResume or result has no
        // pending request to act on. mPostBackID is kept, and a null id is sent as the text
        // "null".
        mPermissions = null;
        mPermissionsDes = null;
        mPermissionsSetting = null;
        mPermissionsRetry = null;
        mIsMust = false;
        if (status) {
            UnityPlayer.UnitySendMessage("_CDNPlatformCallback_", "OnReceiverPermissionGrantedCallback", String.valueOf(mPostBackID));
        } else {
            UnityPlayer.UnitySendMessage("_CDNPlatformCallback_", "OnReceiverPermissionDeniedCallback", String.valueOf(mPostBackID));
        }
    }
    public static void requestPermission(String postBackID, boolean isMust, String permissions, String permissionsDes,
                                         String permissionsSetting, String permissionsRetry) {
        mPostBackID = postBackID;
        mIsMust = isMust;
        mPermissions = permissions;
        mPermissionsDes = permissionsDes;
        mPermissionsSetting = permissionsSetting;
        mPermissionsRetry = permissionsRetry;
        // A null permission requests nothing and sends no callback.
        if (mPermissions != null) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{mPermissions}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    public static boolean CheckSelfPermission(String permissions) {
        // A null permission counts as granted.
        if (null == permissions)
            return true;
        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permissions) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Only requests made with isMust are checked here. When the user returns, for example from
        // the settings page, a granted permission is reported and a missing one is requested
        // again.
        if (mPermissions != null) {
            if (mIsMust) {
                if (!CheckSelfPermission(mPermissions)) {
                    requestPermission(mPostBackID, mIsMust, mPermissions, mPermissionsDes, mPermissionsSetting, mPermissionsRetry);
                } else {
                    PermissionGranted();
                }
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (mPermissions != null) {
                // An optional request ends after a single answer and reports the current
                // permission state, granted or not.
                if (!mIsMust) {
                    SendCallbackMessage(CheckSelfPermission(mPermissions));
                    return;
                }
                // Only one permission is requested, so at most one entry can be denied. A denial
                // shows a dialog and returns without reporting anything, leaving the request
                // pending.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);
                        showMessageOKCancel(mPermissionsDes, showRationale,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this app's details page in system settings, where the
                                    // user can grant the permission by hand.
                                    Uri packageUri = Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    UnityPlayer.currentActivity.startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Retry asks again only if the permission is still missing.
                                    if (!CheckSelfPermission(mPermissions)) {
                                        requestPermission(mPostBackID, mIsMust, mPermissions, mPermissionsDes, mPermissionsSetting, mPermissionsRetry);
                                    }
                                }
                            });
                        return;
                    }
                }
                // Re-checks the real state even when no entry was denied. This also covers an
                // empty grantResults array, which leads to another request.
                if (!CheckSelfPermission(mPermissions)) {
                    requestPermission(mPostBackID, mIsMust, mPermissions, mPermissionsDes, mPermissionsSetting, mPermissionsRetry);
                } else {
                    PermissionGranted();
                }
            }
        }
    }

    private static void showMessageOKCancel(String message, boolean showRationale, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // After the first dialog, if the system will no longer show a rationale, only an OK button
        // that opens settings is offered, since another in-app request would not help.
        if (!showRationale && mIsFirst == false) {
            new AlertDialog.Builder(UnityPlayer.currentActivity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog).setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", okListener)
                    .create()
                    .show();
        } else {
            mIsFirst = false;
            // The settings and retry button labels come from the strings passed to
            // requestPermission.
            new AlertDialog.Builder(UnityPlayer.currentActivity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog).setMessage(message)
                    .setPositiveButton(mPermissionsSetting, okListener)
                    .setNegativeButton(mPermissionsRetry, cancelListener)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
