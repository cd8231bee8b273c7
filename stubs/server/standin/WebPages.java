package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * The web pages the app opens at the server (WebUrls: /Phone/About/..., /Phone/Activity/...,
 * /Phone/Instruction/..., /Phone/Importanthints/index): each a plain HTML page of its own title,
 * the one the app's code gives it.
 */
class WebPages {

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("/Phone/About/index", "关于");
        TITLES.put("/Phone/About/m", "关于M豆");
        TITLES.put("/Phone/Activity/bindleg", "抱大腿说明");
        TITLES.put("/Phone/Activity/beauthor", "成为作者");
        TITLES.put("/Phone/Activity/levelmessage", "等级说明");
        TITLES.put("/Phone/Activity/cardinstruction", "活动说明");
        TITLES.put("/Phone/Instruction/monthcard", "月卡使用说明");
        TITLES.put("/Phone/Instruction/moreHammers", "更多锤子说明");
        TITLES.put("/Phone/Instruction/faq", "常见问题");
        TITLES.put("/Phone/Instruction/exchange", "兑换说明");
        TITLES.put("/Phone/Instruction/invite", "邀请说明");
        TITLES.put("/Phone/Instruction/chargecard", "我是充值卡");
        TITLES.put("/Phone/Importanthints/index", "重要提示");
    }

    /** The page of the path, or null for a path that is none of them. */
    static byte[] page(String path) throws java.io.UnsupportedEncodingException {
        String title = TITLES.get(path);
        return title == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8");
    }
}
