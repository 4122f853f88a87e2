package com.syvinor.market.third;

import android.content.Context;

/**
 * The Kwai channel. Its SDK is not part of this build, so it keeps BaseThird's calls, which
 * only log its start.
 */
public class ThirdKwai extends BaseThird {

    public ThirdKwai(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.Kwai;
    }
}
