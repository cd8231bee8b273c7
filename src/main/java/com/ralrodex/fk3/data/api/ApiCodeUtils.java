package com.ralrodex.fk3.data.api;

import com.teltaza.base.common.ResultCodes;

/**
 * Reads the error codes of the app's server.
 */
public class ApiCodeUtils {

    /**
     * True when the code says the user is not (or no longer) logged in.
     */
    public static boolean isLoginError(int errorCode) {
        return ResultCodes.isLoginInvalid(errorCode);
    }
}
