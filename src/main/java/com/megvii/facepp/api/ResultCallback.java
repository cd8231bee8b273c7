package com.megvii.facepp.api;

/**
 * The answer of one Face++ request, called on the request's background thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T response);

    /**
     * @param error the server's error body, or the reason the request could not be made
     */
    void onFailed(String error);
}
