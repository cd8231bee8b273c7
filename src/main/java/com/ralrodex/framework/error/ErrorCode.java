package com.ralrodex.framework.error;

import com.teltaza.base.common.ResultCodes;

/**
 * Error codes that concern more than the request that got them.
 */
public class ErrorCode {

    /**
     * True for failures that stop everything depending on the request: no network, a request that
     * could not be sent, or a login that is no longer valid.
     */
    public static boolean isGlobalError(int code) {
        return ResultCodes.isWarningCode(code) || ResultCodes.isBannedCode(code);
    }
}
