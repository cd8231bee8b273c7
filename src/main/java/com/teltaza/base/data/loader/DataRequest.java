package com.teltaza.base.data.loader;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the server: where it goes, what it sends, how its result is cached, and, once
 * loaded, the raw response and the result (the envelope's data as JSON).
 */
public class DataRequest {

    /** 102: 强制刷新，不读缓存 */
    public static final int LOAD_MODE_FORCE_REFRESH = 102;

    private final String url;
    private final Map<String, String> fixedParams = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String body;
    private Type resultType = String.class;
    private int cacheSeconds;
    private int[] invalidateLabels = new int[0];
    private int notifyLabel;
    private int loadMode;
    private boolean useCache = true;
    private boolean roughCache;
    private String response;
    private String result;

    /**
     * @param url the API path with the method name, e.g. "/Api/Book/getDetail", or a full URL.
     */
    public DataRequest(String url) {
        this.url = url;
    }

    /**
     * A request that posts body as it is to url and keeps the raw response.
     */
    public static DataRequest create(String url, String body) {
        DataRequest request = new DataRequest(url);
        request.body = body;
        return request;
    }

    /**
     * Drops the params added since creation, the load mode and the cache settings of the call;
     * fixed params stay.
     */
    public void reset() {
        params.clear();
        loadMode = 0;
        useCache = true;
        roughCache = false;
    }

    public void addFixedParam(String name, String value) {
        fixedParams.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    /**
     * Fixed params first, then the call's own params, which win on the same key.
     */
    public Map<String, String> getParams() {
        Map<String, String> all = new LinkedHashMap<>(fixedParams);
        all.putAll(params);
        return all;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public int getLoadMode() {
        return loadMode;
    }

    /**
     * false: the result is neither read from the cache nor kept in it.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

    /**
     * true: any result kept before serves, however old, and the server is asked only without one.
     */
    public void setRoughCache(boolean roughCache) {
        this.roughCache = roughCache;
    }

    public boolean isRoughCache() {
        return roughCache;
    }

    public Type getResultType() {
        return resultType;
    }

    public void setResultType(Type resultType) {
        this.resultType = resultType;
    }

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    public int[] getInvalidateLabels() {
        return invalidateLabels;
    }

    public void setInvalidateLabels(int[] invalidateLabels) {
        this.invalidateLabels = invalidateLabels;
    }

    public int getNotifyLabel() {
        return notifyLabel;
    }

    public void setNotifyLabel(int notifyLabel) {
        this.notifyLabel = notifyLabel;
    }

    public String getResponse() {
        return response;
    }

    void setResponse(String response) {
        this.response = response;
    }

    public String getResult() {
        return result;
    }

    void setResult(String result) {
        this.result = result;
    }

    /**
     * The url and params, for messages and logs.
     */
    public String getDescription() {
        return url + " " + getParams();
    }
}
