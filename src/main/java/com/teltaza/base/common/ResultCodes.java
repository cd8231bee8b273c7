package com.teltaza.base.common;

/**
 * Result codes of the server and of the loaders, and their groups. Code 0 is success.
 */
public class ResultCodes {

    /** No response: the request failed on the way (no network, timeout). */
    public static final int NETWORK_ERROR = -1;

    /** A failure that is neither the network nor the server. */
    public static final int UNKNOWN_ERROR = -2;

    /** The load succeeded but brought nothing; no message is shown. */
    public static final int NO_DATA = -200;

    /** The response could not be parsed. */
    public static final int PARSE_ERROR = 5;

    /** The request could not be queued and was never sent. */
    public static final int NOT_SENT = 10;

    /** The token is invalid or the account is banned: the user must log in again. */
    public static final int LOGIN_INVALID = 10001;

    /** An empty result as the server reports it. */
    public static final int EMPTY_RESULT = 4;

    /** Errors shown as "no network", with a retry. */
    public static boolean isWarningCode(int code) {
        return code == NETWORK_ERROR || code == NOT_SENT;
    }

    public static boolean isNetworkError(int code) {
        return code == NETWORK_ERROR;
    }

    /** Errors after which the user is logged out and asked to log in. */
    public static boolean isBannedCode(int code) {
        return code == LOGIN_INVALID;
    }

    public static boolean isLoginInvalid(int code) {
        return code == LOGIN_INVALID;
    }

    public static boolean isNoDataError(int code) {
        return code == NO_DATA || code == EMPTY_RESULT;
    }

    /** Errors that show no message at all. */
    public static boolean isIgnoredError(int code) {
        return code == NO_DATA;
    }

}
