package com.syvinor.market.third;

import android.content.Context;

/**
 * The unified channel. Its SDK is not part of this build, so it keeps BaseThird's calls, which
 * only log its start.
 */
public class ThirdUnified extends BaseThird {

    public ThirdUnified(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.UNIFIED;
    }
}
