package com.ralrodex.framework.task;

/**
 * Result of a request task: the error code (0 means success), the server's message, the parsed
 * data and an extra object the issuing task attached.
 */
public class TaskResult<D> {

    private final int errorCode;
    private final String errorMsg;
    private final D data;
    private final Object extra;

    public TaskResult(int errorCode, String errorMsg, D data, Object extra) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
        this.extra = extra;
    }

    /**
     * A successful result carrying data.
     */
    public TaskResult(D data) {
        this(0, null, data, null);
    }

    /**
     * A failed result without data.
     */
    public TaskResult(int errorCode, String errorMsg) {
        this(errorCode, errorMsg, null, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessage() {
        return errorMsg;
    }

    public D getData() {
        return data;
    }

    public D getResult() {
        return data;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isSucceed() {
        return errorCode == 0;
    }

    public boolean isError() {
        return errorCode != 0;
    }
}
