/*
 * Groups fixed Chinese labels and integer codes into nested interfaces, each field implicitly
 * public, static and final. Label sets are read by field name, while the only array,
 * ShareChannelCodes.values, is read by position. Because the String and int fields are
 * compile-time constants, Java copies their values into the code that uses them, so edits here
 * take effect only after dependent classes are recompiled.
 */
package com.ralrodex.cm.text;

public interface UiTexts {

    interface TextSet1 {
        String first = "融合页面";
        String second = "场景选择页面";
    }

    interface TextSet2 {
        String first = "相框";
        String second = "场景";
    }

    interface TextSet3 {
        String first = "相册";
        String second = "相机";
        String third = "场景";
    }

    interface TextSet4 {
        String first = "允许";
        String second = "拒绝";
    }

    interface TextSet5 {
        String first = "相册";
        String second = "融合";
        String third = "相框";
    }

    interface TextSet6 {
        String first = "相册";
        String second = "相机";
    }

    interface TextSet7 {
        String first = "自动";
        String second = "关闭";
        String third = "开启";
    }

    interface TextSet8 {
        String first = "前置摄像头";
        String second = "后置摄像头";
    }

    interface TextSet9 {
        String first = "网络原因";
        String second = "接口返回错误";
    }

    interface TextSet10 {
        String first = "选择成功";
        String second = "选择失败";
    }

    interface TextSet11 {
        String first = "启动";
        String second = "点击";
    }

    interface TextSet12 {
        String first = "自动播放";
        String second = "手动播放";
    }

    /**
     * The order differs from TextSet19, where m豆 comes first, so pick the set whose order the
     * caller relies on.
     */
    interface TextSet13 {
        String first = "m券";
        String second = "m豆";
    }

    interface TextSet14 {
        String first = "切换到男版";
        String second = "切换到女版";
    }

    interface TextSet15 {
        String first = "个人中心";
        String second = "通知栏";
        String third = "私信";
    }

    interface TextSet16 {
        String first = "应援";
        String second = "解封";
        String third = "付费投票";
    }

    interface TextSet17 {
        String first = "分享";
        String second = "领取奖励";
    }

    interface TextSet18 {
        String first = "关闭";
        String second = "兑换";
    }

    interface TextSet19 {
        String first = "m豆";
        String second = "漫画卡";
        String third = "m券";
    }

    interface TextSet20 {
        String first = "向下翻页";
        String second = "向上翻页";
    }

    interface TextSet21 {
        String first = "成功";
        String second = "失败";
    }

    /**
     * Same two values as TextSet27.
     */
    interface TextSet22 {
        String first = "打开";
        String second = "关闭";
    }

    interface TextSet23 {
        String first = "点击";
        String second = "滑动";
    }

    interface TextSet24 {
        String first = "小说";
        String second = "漫画";
    }

    interface TextSet25 {
        String first = "点击搜索";
        String second = "联想搜索";
        String third = "推荐作品";
        String fourth = "热门搜索";
        String fifth = "历史搜索";
    }

    interface ShareChannelCodes {
        /**
         * Index i pairs with the display name at index i in PayTextFormatter.shareChannelName,
         * e.g. index 0 "wechat03" with "微信" and index 3 "QQ01" with "qq"; reordering one without
         * the other mismatches them.
         */
        String[] values = new String[]{"wechat03", "sina02", "friends05", "QQ01", "qzone04"};
    }

    interface CodeSet1 {
        /**
         * Field names simply restate their values, so the names carry no further meaning.
         */
        int CODE_100 = 100;
        int CODE_101 = 101;
        int CODE_102 = 102;
        int CODE_200 = 200;
        int CODE_1000 = 1000;
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1004 = 1004;
        int CODE_1005 = 1005;
        int CODE_2000 = 2000;
    }

    interface CodeSet2 {
        /**
         * CodeSet2 and CodeSet3 overlap on 1 to 3, so a value alone does not say which set it came
         * from.
         */
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
    }

    interface CodeSet3 {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
    }

    interface TextSet27 {
        String first = "打开";
        String second = "关闭";
    }

    interface TextSet28 {
        /**
         * Shares its first label with TextSet16.
         */
        String first = "应援";
        String second = "签到";
        String third = "补签";
        String fourth = "红包";
        String fifth = "兑换码";
        String sixth = "集卡活动兑换";
        String seventh = "M星兑换";
    }

    interface TextSet29 {
        /**
         * These match what PayTextFormatter.batchUnlockText returns for unlocked, for auto-unlock
         * without unlock, and for neither.
         */
        String first = "是";
        String second = "否";
        String third = "无(批量解封)";
    }

}
