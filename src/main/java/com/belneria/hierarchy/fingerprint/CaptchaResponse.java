package com.belneria.hierarchy.fingerprint;

import android.graphics.Bitmap;

/**
 * The server's answer to a captcha request: a captcha (id and picture), or a delay in seconds
 * before the next request.
 */
public class CaptchaResponse {
    public final int delaySec;
    public final String captchaId;
    public final Bitmap image;

    public CaptchaResponse(int delaySec) {
        this.delaySec = delaySec;
        this.captchaId = null;
        this.image = null;
    }

    public CaptchaResponse(String captchaId, Bitmap image) {
        this.delaySec = 0;
        this.captchaId = captchaId;
        this.image = image;
    }

    public boolean isDelayed() {
        return captchaId == null;
    }
}
