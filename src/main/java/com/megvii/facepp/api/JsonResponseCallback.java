package com.megvii.facepp.api;

import com.teltaza.base.utils.JsonUtils;

/**
 * Turns the reply of a Face++ request into the response class and hands it to the ResultCallback;
 * a status other than 200, or a body that doesn't parse, is a failure with the body as its text.
 */
public class JsonResponseCallback<T> {

    private final ResultCallback<T> callback;
    private final Class<T> responseClass;

    public JsonResponseCallback(ResultCallback<T> callback, Class<T> responseClass) {
        this.callback = callback;
        this.responseClass = responseClass;
    }

    public void onResponse(int code, String body) {
        if (code != 200) {
            callback.onFailed(body);
            return;
        }
        T response = null;
        try {
            response = JsonUtils.fromJson(body, responseClass);
        } catch (RuntimeException ignored) {
        }
        if (response == null) {
            callback.onFailed(body);
        } else {
            callback.onSuccess(response);
        }
    }

    public void onFailed(String error) {
        callback.onFailed(error);
    }
}
