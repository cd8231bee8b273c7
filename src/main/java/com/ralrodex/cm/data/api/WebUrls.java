/*
 * Builds addresses for the app's in-app web pages. Most methods pass a site path, with any query
 * already appended, to UrlBuilder.build. The others call build with an empty path and concatenate
 * their own path onto the result. getMallUrl also switches the scheme to https outside the test
 * environment.
 */
package com.ralrodex.cm.data.api;

import com.ralrodex.cm.CMApp;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.loader.UrlBuilder;

public class WebUrls {


    /** 关于 */
    public static String getAboutUrl() {
        return UrlBuilder.build("/Phone/About/index");
    }

    /** 关于 */
    public static String getAboutMobileUrl() {
        return UrlBuilder.build("/Phone/About/m");
    }

    /** 绑定页 */
    public static String getBindLegUrl() {
        return UrlBuilder.build("/Phone/Activity/bindleg");
    }

    /** 成为作者 */
    public static String getBeAuthorUrl() {
        return UrlBuilder.build("/Phone/Activity/beauthor");
    }

    /** 等级说明 */
    public static String getLevelMessageUrl() {
        return UrlBuilder.build("/Phone/Activity/levelmessage");
    }

    /** 活动说明 */
    public static String getCardInstructionUrl() {
        return UrlBuilder.build("/Phone/Activity/cardinstruction");
    }

    /** 月卡使用说明 */
    public static String getMonthCardUrl() {
        return UrlBuilder.build("/Phone/Instruction/monthcard");
    }

    /** 更多锤子说明 */
    public static String getMoreHammersUrl() {
        return UrlBuilder.build("/Phone/Instruction/moreHammers");
    }

    /** 常见问题 */
    public static String getFaqUrl() {
        return UrlBuilder.build("/Phone/Instruction/faq");
    }

    /** 兑换说明 */
    public static String getExchangeUrl() {
        return UrlBuilder.build("/Phone/Instruction/exchange");
    }

    /** 邀请说明 */
    public static String getInviteUrl() {
        return UrlBuilder.build("/Phone/Instruction/invite");
    }

    /** 邀请页，带上用户的 uuid */
    public static String getInviteUrl(String uuid) {
        // The uuid is appended verbatim, so for uuid "abc" the path becomes
        // "/Phone/Instruction/invite?uuid=abc".
        return UrlBuilder.build("/Phone/Instruction/invite?uuid=" + uuid);
    }

    /**
     * Path segment used by getSubjectUrl, which wraps it in slashes.
     */
    public static final String SUBJECT = "subject";

    /** 专题页 */
    public static String getSubjectUrl() {
        // Gives the built base followed by "/subject/".
        return UrlBuilder.build("") + "/" + SUBJECT + "/";
    }

    /** 月卡分享 */
    public static String getCardShareUrl(String userId) {
        // For user id "7", the result ends in "/mcard/share/7".
        return UrlBuilder.build("") + "/mcard/share/" + userId;
    }

    /** 壕礼领不停 */
    public static String getRichPrizeUrl(String lastTime) {
        // With lastTime "100", the query reads "?time=100&userId=" followed by LoginUtils' current
        // user id, so the URL changes with the logged-in user.
        return UrlBuilder.build("") + "/richprize?time=" + lastTime + "&userId=" +
                LoginUtils.getUserId();
    }

    /** 我是充值卡 */
    public static String getChargeCardUrl() {
        return UrlBuilder.build("/Phone/Instruction/chargecard");
    }

    /** 书籍 acclaim 说明页 */
    public static String getAcclaimUrl(String bookId) {
        // The book id is appended verbatim as the bookId query value.
        return UrlBuilder.build("/Phone/acclaim/description?bookId=" + bookId);
    }

    /** 商城，非测试环境使用 https */
    public static String getMallUrl() {
        String tempMall = UrlBuilder.build("") + "/mall/";
        // String.replace changes every "http:" occurrence, not only the scheme. In the test
        // environment the built URL is left as it is.
        return CMApp.getInstance().isTestEnv() ? tempMall : tempMall.replace("http:", "https:");
    }

    /** 隐私政策-注销账户须知 */
    public static String getLogoffAttentionUrl() {
        return UrlBuilder.build("/Phone/Logoffattention/index");
    }

    /** 隐私政策-重要提示 */
    public static String getImportantHintsUrl() {
        return UrlBuilder.build("/Phone/Importanthints/index");
    }

    /** 隐私政策 */
    public static String getPrivacyPolicySetUrl() {
        return UrlBuilder.build("/Phone/Privacypolicyset/index");
    }

    /** 隐私政策-授权弹窗内加载的页面 */
    public static String getPrivacyPolicyPopupUrl() {
        return UrlBuilder.build("/Phone/Privacypolicypopup/index");
    }

}
