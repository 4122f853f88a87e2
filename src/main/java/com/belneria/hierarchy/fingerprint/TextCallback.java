/*
 * Single-method callback that delivers a text result.
 */
package com.belneria.hierarchy.fingerprint;

public interface TextCallback {
    void onResult(String text);
}
