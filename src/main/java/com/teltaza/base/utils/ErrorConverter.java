package com.teltaza.base.utils;

import com.google.gson.JsonParseException;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.rx.LoadException;

import org.json.JSONException;

import java.io.IOException;

/**
 * Turns whatever a load threw into a LoadException with a result code.
 */
public class ErrorConverter {

    public static LoadException toLoadException(Throwable e) {
        // A LoadException may come wrapped (by RxJava or by a loader that adds the request's
        // description), so the whole cause chain is searched first.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof LoadException) {
                return (LoadException) t;
            }
        }
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return new LoadException(ResultCodes.NETWORK_ERROR, "", e);
            }
            if (t instanceof JsonParseException || t instanceof JSONException) {
                return new LoadException(ResultCodes.PARSE_ERROR, "数据解析异常", e);
            }
        }
        return new LoadException(ResultCodes.UNKNOWN_ERROR, "", e);
    }

    public static LoadException convert(Throwable e) {
        return toLoadException(e);
    }

}
