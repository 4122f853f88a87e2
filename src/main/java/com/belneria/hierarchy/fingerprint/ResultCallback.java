/*
 * Receives a token on success or the exception that stopped the operation.
 */
package com.belneria.hierarchy.fingerprint;

import androidx.annotation.NonNull;

public interface ResultCallback {
    void onSuccess(String token);

    void onError(@NonNull Exception e);
}
