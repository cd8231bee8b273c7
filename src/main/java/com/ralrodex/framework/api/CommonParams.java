package com.ralrodex.framework.api;

import android.content.Context;

import com.ralrodex.fk2.api.config.Param;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.Map;

/**
 * Parameters every request to the app's server carries: which app and which version sent it.
 */
public class CommonParams {

    /**
     * Puts the common parameters into params, replacing values already there under their keys.
     */
    @SuppressWarnings("unchecked")
    public static void append(Map<String, ? super String> params) {
        Context context = ViewUtils.getContext();
        ((Map<String, String>) params).put(Param.PACKAGE, context.getPackageName());
        ((Map<String, String>) params).put(Param.VERSION, AppUtils.getVersionName());
    }
}
