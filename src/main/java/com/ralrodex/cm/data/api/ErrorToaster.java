/*
 * Turns request error codes into toasts for binding, comment, barrage and praise actions. Each
 * handler returns true when a toast was shown, so the caller can treat the error as handled. The
 * comment, barrage and praise handlers share one order: a specific code gets its own message,
 * banned codes return false with no toast, a server-resolved message is tried next, and a generic
 * failure message is the last resort.
 */
package com.ralrodex.cm.data.api;

import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.data.R;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;

/**
 * 名称: com.ralrodex.cm.data.api
 * 描述: 业务相关的请求错误吐司
 */
public class ErrorToaster {

    /**
     * Only the one listed code is handled; every other code returns false without a toast.
     */
    public static boolean handleBindLegError(int errorCode) {
        switch (errorCode) {
            case 20403:
                return showMessage(R.string.already_bind_legs);
        }

        return false;
    }

    public static boolean handleCommentError(int errorCode, String errorMessage) {
        switch (errorCode) {
            case 20401:
                return showMessage(R.string.comment_illegality_info);
        }

        // Returning false here leaves banned codes for the caller to handle.
        if (ResultCodes.isBannedCode(errorCode)) {
            return false;
        }

        if (showServerMessage(errorCode, errorMessage)) {
            return true;
        }

        return showMessage(R.string.comment_fail);
    }

    public static boolean handleBarrageError(int errorCode, String errorMessage) {
        switch (errorCode) {
            case 20401:
                return showMessage(R.string.barrage_illegality_info);
        }

        if (ResultCodes.isBannedCode(errorCode)) {
            return false;
        }

        if (showServerMessage(errorCode, errorMessage)) {
            return true;
        }

        return showMessage(R.string.barrage_send_fail);
    }

    public static boolean handlePraiseError(int errorCode, String errorMessage) {
        switch (errorCode) {
            case 20403:
                return showMessage(R.string.already_praise);
        }

        if (ResultCodes.isBannedCode(errorCode)) {
            return false;
        }

        if (showServerMessage(errorCode, errorMessage)) {
            return true;
        }

        return showMessage(R.string.praise_fail);
    }

    private static boolean showMessage(int msgId) {
        ToastUtils.show(msgId);

        return true;
    }

    /**
     * Shows the message that ErrorMessages resolves from the code and text. It returns false
     * without a toast when that message is empty, so the caller falls back to its generic text.
     */
    private static boolean showServerMessage(int errorCode, String errorMessage) {
        String msg = ErrorMessages.resolveErrorMessage(errorCode, errorMessage);
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(msg);

            return true;
        }

        return false;
    }
}
