package com.ralsatec.global.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the SDK's resources in the package that runs it. The host app may merge the SDK's
 * resources under other ids than the ones compiled into the SDK, so each id is looked up again by
 * its type and name.
 */
public class ResUtils {

    /**
     * The runtime id of a resource compiled into the SDK as resId; resId itself when the running
     * package holds no resource of that type and name.
     */
    public static int id(Context context, int resId) {
        Resources res = context.getResources();
        try {
            int id = res.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId),
                    context.getPackageName());
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    /**
     * The id of the string resource called name, or 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
