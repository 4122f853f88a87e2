package com.syvinor.market.third;

import android.content.Context;

/**
 * The GDT user action channel. Its SDK is not part of this build, so it keeps BaseThird's calls, which
 * only log its start.
 */
public class ThirdGdtAction extends BaseThird {

    public ThirdGdtAction(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.GDT_ACTION;
    }
}
