/*
 * Stand-in for the log service producer's send-result callback (see LogProducerConfig).
 * resultCode 0 is success.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
