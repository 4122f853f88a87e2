package com.syvinor.market.third;

import android.content.Context;

/**
 * The Rangers AppLog channel. Its SDK is not part of this build, so it keeps BaseThird's calls, which
 * only log its start.
 */
public class ThirdRangersAppLog extends BaseThird {

    public ThirdRangersAppLog(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.RANGERS_APP_LOG;
    }
}
