package com.ralrodex.framework.api;

import com.ralrodex.fk2.api.config.Param;
import com.teltaza.base.tools.AppConfig2;

import java.util.Map;

/**
 * Parameters every request to the app's server carries: which client, channel and version sent it.
 */
public class CommonParams {

    /**
     * Puts the common parameters into params, replacing values already there under their keys.
     */
    @SuppressWarnings("unchecked")
    public static void append(Map<String, ? super String> params) {
        AppConfig2 config = AppConfig2.getInstance();
        Map<String, String> map = (Map<String, String>) params;
        map.put("client", AppConfig2.client);
        map.put("channel", config.getChannel());
        map.put(Param.VERSION, config.getVersionName());
        map.put(Param.VERSION_CODE, String.valueOf(config.getVersionCode()));
    }
}
