package com.syvinor.market.third;

import android.content.Context;

/**
 * The Firebase Analytics channel. Its SDK is not part of this build, so it keeps BaseThird's calls, which
 * only log its start.
 */
public class ThirdFirebase extends BaseThird {

    public ThirdFirebase(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FIREBASE;
    }
}
