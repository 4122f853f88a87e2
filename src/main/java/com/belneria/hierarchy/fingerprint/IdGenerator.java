/*
 * Builds a session id with the same 36-character length as a UUID string.
 */
package com.belneria.hierarchy.fingerprint;

import android.os.Build;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class IdGenerator {

    @NotNull
    public static String generateSessionId() {
        String majorVersion = String.join("", "4.11.5-ts".split("-")[0].split("\\."));
        String systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        String versionPart = "a".concat(majorVersion).concat(systemVersion).concat("-");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        // On SDK 33, "4.11.5-ts" gives "4115" and versionPart "a411533-" (8 chars); a 13-digit
        // timestamp brings the offset to 21, and the UUID's last 15 characters complete 36.
        int substringBegin = versionPart.length() + timeStamp.length();
        String substring = uuid.substring(substringBegin);
        return versionPart.concat(timeStamp).concat(substring);
    }
}
