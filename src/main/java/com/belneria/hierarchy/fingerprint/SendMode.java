/*
 * Two send modes; all returns a new array of both, with tracking first.
 */
package com.belneria.hierarchy.fingerprint;

public enum SendMode {
    TRACKING,
    FINGERPRINT;

    public static SendMode[] all() {
        return new SendMode[]{TRACKING, FINGERPRINT};
    }
}
