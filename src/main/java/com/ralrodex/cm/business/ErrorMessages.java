/*
 * Defines numeric result codes and turns a code plus an optional server message into text for the
 * user. getErrorMessage first skips code -200 and then asks resolveErrorMessage, which prefers a
 * usable server message and otherwise maps a few codes to string resources. Codes still without
 * text fall through to a second table of resource strings. shouldIntercept and isBookUnavailable
 * are checks built on these, and an empty result means the code has no message to show.
 */
package com.ralrodex.cm.business;

import com.ralrodex.cm.data.R;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 错误码定义
 */
public final class ErrorMessages extends ResultCodes {
    public static final int ERROR_CODE_5 = 5;

    public static final int ERROR_CODE_110 = 110;

    public static final int ERROR_CODE_10001 = 10001;

    public static final int ERROR_CODE_20007 = 20007; // 计数冻结

    public static final int ERROR_CODE_20026 = 20026;

    public static final int ERROR_CODE_20104 = 20104;

    public static final int ERROR_CODE_20105 = 20105;

    public static final int ERROR_CODE_20107 = 20107;

    public static final int ERROR_CODE_20015 = 20015;

    public static final int ERROR_CODE_20016 = 20016;

    public static final int ERROR_CODE_20017 = 20017;

    public static final int ERROR_CODE_20022 = 20022;

    public static final int ERROR_CODE_20018 = 20018;

    public static final int ERROR_CODE_20019 = 20019;

    public static final int ERROR_CODE_20020 = 20020;
    public static final int ERROR_CODE_20021 = 20021;

    public static final int ERROR_CODE_60002 = 60002;

    public static final int ERROR_CODE_20403 = 20403;

    public static final int ERROR_CODE_20401 = 20401;

    public static final int ERROR_CODE_20024 = 20024;

    public static final int ERROR_CODE_20025 = 20025;

    public static final int ERROR_CODE_20012 = 20012;

    public static final int ERROR_CODE_20027 = 20027;

    public static final int ERROR_CODE_20009 = 20009;
    public static final int ERROR_CODE_20010 = 20010;

    public static final int ERROR_CODE_30501 = 30501;
    public static final int ERROR_CODE_30502 = 30502;
    public static final int ERROR_CODE_30503 = 30503;

    public static final int ERROR_CODE_50001 = 50001;

    public static final int ERROR_CODE_50008 = 50008;

    public static final int ERROR_CODE_50007 = 50007;

    public static final int ERROR_CODE_50016 = 50016;

    public static final int ERROR_CODE_20034 = 20034;
    public static final int ERROR_CODE_20035 = 20035;
    public static final int ERROR_CODE_20036 = 20036;
    public static final int ERROR_CODE_20037 = 20037;
    /**
     * Private, unlike the other codes, so it is matched only by the two lookups below.
     */
    private static final int ERROR_NO_JURISDICTION = 50010;
    public static final int ERROR_SUBSCRIBED = 20031; // 已订阅

    public static final int ERROR_CODE_80004 = 80004;
    public final static int ERROR_UPDATE_VERSION = 10002; // 版本过低,请更新到新版本

    public static final int ERROR_CODE_20033 = 20033; // 用户名已存在

    public final static int ERROR_VOTE_FINISHED = 50012; // 投票已结束

    public static final int ERROR_CODE_20101 = 20101; // 作品不存在或已下架

    /**
     * The book can't be read: the server no longer has it (taken off the shelf).
     */
    public static boolean isBookUnavailable(int code) {
        return code == ERROR_CODE_20101;
    }

    public static String getErrorMessage(int code) {
        // Passes an empty fallback, so only the resource tables can supply the text.
        return getErrorMessage(code, "");
    }

    /**
     * Whether the code is one this class has its own text for, so that a page handling the
     * failure itself can mark it intercepted.
     */
    public static boolean shouldIntercept(int code) {
        return !StringUtils.isEmpty(getErrorMessage(code));
    }

    public static String getErrorMessage(int code, String fb) {
        if (code == -200) { // 不提示
            return "";
        }
        // Example: code 20101 with fallback "Gone" returns "Gone" from resolveErrorMessage, and
        // the table below is skipped. With an empty fallback, and provided isWarningCode rejects
        // the code, it comes back empty, matches no case below and ends as an empty string.
        String result = resolveErrorMessage(code, fb);

        if (StringUtils.isEmpty(result)) {
            // Reached only when resolveErrorMessage returned empty text; any code not listed here
            // ends as an empty string.
            switch (code) {
                case ERROR_UPDATE_VERSION:
                    result = ViewUtils.getString(R.string.update_new_version);
                    break;
                case ERROR_CODE_20007:
                    result = ViewUtils.getString(R.string.count_freeze);
                    break;
                case ERROR_SUBSCRIBED:
                    result = ViewUtils.getString(R.string.subsceibed);
                    break;
                case ERROR_CODE_20033:
                    result = ViewUtils.getString(R.string.user_name_already_exists);
                    break;
                case ERROR_NO_JURISDICTION:
                    result = ViewUtils.getString(R.string.comment_not_jurisdiction);
                    break;
                case ERROR_VOTE_FINISHED:
                    result = ViewUtils.getString(R.string.read_vote_finished);
                    break;
                default:
                    result = "";
                    break;
            }
        }
        return result;
    }

    public static String resolveErrorMessage(int code, String fb) {
        // A fallback that is empty, or the literal text "null" in any letter case, counts as
        // missing. Any other fallback is returned unchanged, so a server message always takes
        // precedence over the resource texts.
        if (StringUtils.isEmpty(fb) || fb.equalsIgnoreCase("null")) {
            // Every code that isWarningCode accepts maps to the no-network text, ahead of the
            // specific cases below.
            if (isWarningCode(code)) {
                return ViewUtils.getString(R.string.toast_no_net);
            }
            switch (code) {
                case ERROR_CODE_20007:
                    return ViewUtils.getString(R.string.count_freeze);
                case ERROR_NO_JURISDICTION:
                    return ViewUtils.getString(R.string.comment_not_jurisdiction);
                default:
                    return "";
            }

        }
        return fb;
    }
}
