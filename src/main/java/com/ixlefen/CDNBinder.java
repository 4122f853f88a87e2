package com.ixlefen;

import android.os.Binder;

/**
 * Binder handed to clients; it gives access to itself.
 */
public class CDNBinder extends Binder {
    /**
     * Returns this same binder, so clients reach it directly.
     */
    public CDNBinder getService() {
        return this;
    }
}
