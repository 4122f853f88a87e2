package com.belneria.hierarchy.callback;

/**
 * The answer of one attempt, tagged with the attempt's id so that a late answer can be told apart.
 */
public class AttemptResult {
    public int attemptId;
    public HttpResponse response;

    public AttemptResult(int attemptId, HttpResponse response) {
        this.attemptId = attemptId;
        this.response = response;
    }
}
