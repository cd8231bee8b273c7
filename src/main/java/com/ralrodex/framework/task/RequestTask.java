/*
 * Holds one request's address, parameters, size limit and outcome for TaskPool to run and for a
 * TaskManager to collect. The constructor turns the given path into a full url with UrlHelper,
 * takes the size limit from the flags or from UrlResolver, and seeds the login token as a
 * parameter. A TaskManager links itself through setOwner when the task is added. After the run,
 * the error code, message and result path are filled through the setters or onSuccess, and the
 * manager's parse listener reads them.
 */
package com.ralrodex.framework.task;

import com.ralrodex.framework.api.UrlResolver;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.loader.UrlHelper;
import com.teltaza.base.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求任务，由{@link TaskPool}执行。
 */
public class RequestTask {

    public static final int STATE_LOADING = 100;
    public static final int STATE_LOADED = 101;
    public static final int STATE_FAILED = 102;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_RESUME = 2;

    /**
     * Starts at -1, so a task that never reaches onSuccess or setErrorCode reports -1; onSuccess
     * sets 0.
     */
    private int errorCode = -1;
    private String errorMsg = "";
    private String resultPath = null;

    private String url = null;
    private String path = null;

    private final HashMap<String, String> params = new HashMap<>();
    private TaskManager owner = null;
    private int priority = 100;
    /**
     * setType accepts only TYPE_RESUME, and this private field has no other writer, so it holds
     * that value from construction on.
     */
    private int type = TYPE_RESUME;
    /**
     * -1 means no limit; hasMaxSize treats only positive values as a set limit.
     */
    private int maxSize = -1;
    private boolean cacheable = true;

    protected int getType() {
        return type;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    protected int getPriority() {
        return priority;
    }

    protected HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Zero and negative values both count as no limit.
     */
    protected boolean hasMaxSize() {
        return maxSize > 0;
    }

    protected void setOwner(TaskManager owner) {
        this.owner = owner;
    }

    protected TaskManager getOwner() {
        return owner;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    protected void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    protected void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    /**
     * A positive flags value is used directly as the size limit; zero or less asks UrlResolver for
     * the limit of this path. For example, RequestTask("/a", 512) gets 512, while
     * RequestTask("/a") passes 0 and looks up "/a".
     */
    public RequestTask(String irl, int flags) {
        this.path = irl;
        // The raw path is kept for getPath, and the built url is what getUrl returns.
        url = UrlHelper.buildUrl(irl);
        if (flags > 0) {
            maxSize = flags;
        } else {
            setMaxSize(UrlResolver.getMaxSize(irl));
        }
        // This goes through putParam, so an empty token adds no "token" key at all.
        putParam("token", LoginUtils.getToken());
    }

    public RequestTask(String irl) {
        this(irl, 0);
    }

    protected void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * 返回请求的地址.
     *
     * @return 地址.
     */
    protected String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * 根据key返回参数值，不存在返回null。
     *
     * @param key 参数名.
     * @return 参数值.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * 设置参数，如果value为空则不生效。
     *
     * @param key 参数名.
     * @param value 参数值.
     */
    public void putParam(String key, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    /**
     * 设置参数.
     *
     * @param key 参数名.
     * @param value 参数值.
     */
    public void putIntParam(String key, int value) {
        // Nothing is skipped here: 0 is stored as "0".
        params.put(key, String.valueOf(value));
    }

    /**
     * 设置参数，value为空时存入空字符串。
     *
     * @param key 参数名.
     * @param value 参数值.
     */
    public void putParamOrEmpty(String key, String value) {

        // Unlike putParam, this keeps the key in the map when the value is empty or null.
        final String v = (StringUtils.isEmpty(value)) ? "" : value;
        params.put(key, v);
    }

    /**
     * 设置参数集合，跳过值为空的参数（resume除外）。
     *
     * @param params 参数集合.
     */
    public void putAllParams(Map<String, String> params) {
        if (null == params) {
            return;
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The "resume" key is copied whatever its value, even empty or null; other keys need a
            // non-empty value. For example, {"resume":"", "a":"", "b":"1"} stores resume="" and
            // b="1" and skips a. Stored keys overwrite earlier entries with the same name.
            if ("resume".equals(entry.getKey()) || !StringUtils.isEmpty(entry.getValue())) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 返回错误码.
     *
     * @return 错误码.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 返回错误信息.
     *
     * @return 错误信息.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 返回执行结果路径.
     *
     * @return 路径.
     */
    public String getResultPath() {
        return resultPath;
    }

    /**
     * 设置任务类型，仅接受{@link #TYPE_RESUME}。
     *
     * @param type 类型.
     */
    public void setType(int type) {
        if (TYPE_RESUME == type) {
            this.type = type;
        }
    }

    /**
     * 设置资源优先级，默认100。
     *
     * @param priority 优先级.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Marks success by setting the code to 0; errorMsg keeps whatever it held before.
     */
    public void onSuccess(String resultPath) {
        this.resultPath = resultPath;
        this.errorCode = 0;
    }
}
