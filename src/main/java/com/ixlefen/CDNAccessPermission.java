/*
 * Reports whether an activity holds every requested runtime permission; a null activity or a null
 * or empty list gives false.
 */
package com.ixlefen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class CDNAccessPermission {

    public static boolean checkPermissionAllGrant(Activity activity, String ... permissions)
    {
        if (activity == null )
            return false;

        if (permissions == null || permissions.length == 0)
            return false;

        //循环校验权限是否通过
        for (String permission : permissions)
        {
            // Stops at the first permission not granted, so later ones are never checked.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
