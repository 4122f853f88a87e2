package com.torsato.base;

import android.content.Context;

/**
 * What the channel is built from: the app's context.
 */
public interface IFactoryBase {
    Context getContext();
}
