/*
 * Receives the outcome of a captcha load: an error, a wait in seconds, or an id with its image.
 */
package com.belneria.hierarchy.fingerprint;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface CaptchaCallback {
    void onError(@NonNull Exception e);

    void onDelay(int delay);

    void onCaptchaLoaded(@NonNull String id, @NonNull Bitmap image);
}
