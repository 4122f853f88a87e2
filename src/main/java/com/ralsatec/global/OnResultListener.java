package com.ralsatec.global;

import android.content.Intent;

/**
 * Receives the result of a login or account call: "state" (0 success, -1 cancel, -2 failure, ...),
 * "msg" and the call's own extras.
 */
public interface OnResultListener {
    void onResult(Intent data);
}
