/*
 * Receives a request's result text on success or an error string.
 */
package com.norvovia.soft.restaurant.network;

public interface ResultCallback {
    public void onSuccess(String successResult);

    public void onError(String errorResult);
}
