/*
 * Receives the outcome of a request as an id plus either a response body or an error description.
 */
package com.health.topway.utils;

public abstract class ResultCallback {

    public abstract void onSuccess(int id, String reason);

    public abstract void onError(int id, String reason);
}
