package com.teltaza.base.rx;

/**
 * A failed load: the server's error code and message, or a local code for a network or parse
 * failure (see ResultCodes). An observer that handles the error itself calls intercept, so the
 * global error handler leaves it alone.
 */
public class LoadException extends RuntimeException {

    private int errorCode;
    private String errorMsg;
    private boolean intercepted;

    /** Whatever the caller attaches to the error, e.g. the item that failed. */
    public Object mTag;

    public LoadException(int errorCode, String errorMsg, String description) {
        super(description);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public LoadException(int errorCode, String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The error is handled here: the global error handler does not see it. */
    public void intercept() {
        intercepted = true;
    }

    /** Handled here, with no message or prompt of any kind. */
    public void interceptAll() {
        intercepted = true;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

}
