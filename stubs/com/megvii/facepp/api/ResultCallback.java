package com.megvii.facepp.api;

/**
 * Stand-in for the Face++ cloud API's callback (see FacePPApi): the answer of one call, on a background thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T response);

    /**
     * @param error a short reason the call failed
     */
    void onFailed(String error);
}
