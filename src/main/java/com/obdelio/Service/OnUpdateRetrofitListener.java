/*
 * A single callback method, which GetRetrofitCallback calls on the main thread when a request
 * ends.
 */
package com.obdelio.Service;

/**
 * Receives the outcome of a GetRetrofitCallback request: the reply body with true, or false with
 * an error text.
 */
public interface OnUpdateRetrofitListener {
    void onUpdateCompleteRetrofit(String response, boolean isSuccess, String errorMessage);
}
