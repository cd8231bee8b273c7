package com.teltaza.base.data.loader;

import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.rx.LoadException;

import org.json.JSONObject;

/**
 * Loads a DataRequest: from the cache while it holds the result (with a rough cache, any result kept
 * before that no label change dropped), else from the server; a request that uses no cache skips both. The server
 * answers {"errorCode": 0, "errorMsg": "", "data": ...}; a code other than 0 is a LoadException
 * with that code and message, and the data (as JSON text) becomes the request's result.
 */
public class DataLoader {

    private final DataRequest request;

    public DataLoader(DataRequest request) {
        this.request = request;
    }

    public void load() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        String key = request.getBody() == null ? request.getDescription() : request.getDescription() + " " + request.getBody();
        if (request.isUseCache() && request.getLoadMode() != DataRequest.LOAD_MODE_FORCE_REFRESH) {
            String cached = request.isRoughCache() ? cache.getLast(key, request.getInvalidateLabels())
                    : cache.get(key, request.getInvalidateLabels());
            if (cached != null) {
                request.setResult(cached);
                return;
            }
        }
        new DataPreparer(request).load();
        JSONObject json = new JSONObject(request.getResponse());
        int errorCode = json.optInt("errorCode");
        if (errorCode != 0) {
            throw new LoadException(errorCode, json.optString("errorMsg"), request.getDescription());
        }
        Object data = json.opt("data");
        String result = data == null || data == JSONObject.NULL ? null : data.toString();
        request.setResult(result);
        if (result != null && request.isUseCache()) {
            cache.put(key, result, request.getCacheSeconds());
        }
        if (request.getNotifyLabel() != 0) {
            cache.notifyDataChanged(request.getNotifyLabel());
        }
    }
}
