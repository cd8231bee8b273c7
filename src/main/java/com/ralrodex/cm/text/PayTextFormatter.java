/*
 * Static helpers that turn payment, channel, unlock and content values into Chinese labels and
 * numeric codes, plus reportCost, which sends consumption events through UmengStatistics. Most
 * methods are pure switches or instanceof checks on PayItem subtypes. describeUserStatus also
 * reads login state from Injector's host. reportCost combines formatFixedAmount and
 * describePriceRange to label each currency it reports.
 */
package com.ralrodex.cm.text;

import com.ralrodex.cm.business.plugin.pay.info.AcclaimRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.FixedRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;

public class PayTextFormatter {

    /**
     * 根据支付结果判断支付状态
     */
    public static String describePayStatus(PayItem item) {
        // Selection is tested before the subtype, so a selected item reports the failure label
        // even if it is a FixedRechargeItem.
        if (item.isSelected()) {
            return "支付失败";
        }
        if (item instanceof FixedRechargeItem) {
            return "定额充值";
        }
        if (item instanceof AcclaimRechargeItem) {
            return "差额充值-应援";
        }
        return "差额充值";
    }

    /**
     * 根据支付结果判断是否是差额充值
     */
    public static boolean isDifferenceRecharge(PayItem item) {
        String type = describePayStatus(item);
        // True only for an unselected item that is neither FixedRechargeItem nor
        // AcclaimRechargeItem, since that is the one path returning this fallback label.
        return type.equals("差额充值");
    }

    /**
     * 获取充值类型
     */
    public static int getRechargeKind(PayItem item) {
        // Unlike describePayStatus, selection is ignored: fixed gives 1, acclaim 2, anything else
        // keeps the default 3.
        int kind = 3;
        if (item instanceof FixedRechargeItem) {
            kind = 1;
        }
        if (item instanceof AcclaimRechargeItem) {
            kind = 2;
        }
        return kind;
    }

    /**
     * 由错误原因获取异常描述
     */
    public static String describeLoadError(LoadException exception) {
        // A null exception is read as success.
        if (exception == null) {
            return "succeed";
        }
        return "fail:code:" + exception.getErrorCode() + " msg:" + exception.getErrorMsg();
    }

    /**
     * 根据支付状态描述支付金额
     */
    public static String describePayResult(PayItem item) {
        // A null item yields an empty string; a fixed item gets the prefix, while others get just
        // the number, e.g. price 6.0 gives "6.0".
        if (item == null) {
            return "";
        }
        if (item instanceof FixedRechargeItem) {
            return formatFixedAmount(item.getPrice());
        }
        return String.valueOf(item.getPrice());
    }

    public static String formatFixedAmount(double price) {
        // String.valueOf on a double keeps the decimal part, so price 6 gives "定额6.0".
        return "定额" + String.valueOf(price);
    }

    /**
     * 获取第三方支付渠道名称
     */
    public static String payChannelName(final int channelCode) {
        switch (channelCode) {
            case 1 :
            {
                return "支付宝";
            }
            case 2 :
            {
                return "微信";
            }
            case 4 :
            {
                return "QQ钱包";
            }
            case 5 :
            {
                return "华为支付";
            }
            case 6 :
            {
                return "金立支付";
            }
            case 8 :
            {
                return "华为海外";
            }
            default :
                // Unmapped codes, including 3 and 7, still return text with the code appended,
                // e.g. "未知支付：3".
                return "未知支付：" + channelCode;
        }
    }

    public static String shareChannelName(int channelType) {
        // The order matches UiTexts.ShareChannelCodes.values, so both must change together.
        String[] channelArray = { "微信", "微博", "朋友圈", "qq", "qq空间" };
        return CollectionUtils.get(channelArray, channelType);
    }

    /**
     * 描述用户状态
     */
    public static String describeUserStatus(int status) {
        // Login state is checked first, so status is ignored when logged out; when logged in, only
        // 2 and 3 have labels.
        if (!Injector.getHost().isLoggedIn()) {
            return "未登录";
        } else {
            if (status == 2) {
                return "续充";
            } else if (status == 3) {
                return "首充";
            } else {
                return "未知";
            }
        }
    }

    /**
     * 消费埋点
     */
    public static void reportCost(CostResult costResult, String action, String bookId) {
        // Each amount is reported only when positive, so one cost can emit up to three events; the
        // price is labelled with its exact value, while mbeans and coupons are labelled by range
        // bucket.
        if (costResult.getPrice() > 0) {
            String amount = formatFixedAmount(costResult.getPrice());
            UmengStatistics.getInstance().costM(action, amount, bookId, costResult.getPrice());
        }
        if (costResult.getMbeans() > 0) {
            String mbeansRange = describePriceRange(costResult.getMbeans());
            UmengStatistics.getInstance().costMDou(action, mbeansRange, bookId, costResult.getMbeans());
        }
        if (costResult.getMcoupons() > 0) {
            String mcouponsRangle = describePriceRange(costResult.getMcoupons());
            UmengStatistics.getInstance().costMCoupon(action, mcouponsRangle, bookId, costResult.getMcoupons());
        }
    }

    /**
     * 根据价格描述范围
     */
    public static String describePriceRange(int price) {
        // Traced: 70 gives "0~70", 100 gives "71~175", and 175 falls through to "175以上";
        // reportCost only calls this with positive values.
        if (price > 0 && price <= 70) {
            return "0~70";
        } else if (price < 175) {
            return "71~175";
        } else {
            return "175以上";
        }
    }

    /**
     * 描述章节解封模式
     */
    public static String unlockModeName(boolean autoUnlock) {
        if (autoUnlock) {
            return "自动解封";
        } else {
            return "手动解封(包含批量解封)";
        }
    }

    public static String batchUnlockText(boolean autoUnlock, boolean unlocked) {
        // unlocked wins over autoUnlock; the three results are the same strings as
        // UiTexts.TextSet29.
        if (unlocked) {
            return "是";
        }
        if (autoUnlock) {
            return "否";
        }
        return "无(批量解封)";
    }

    /**
     * 获取第三方支付渠道值
     */
    public static int toChannelType(final int type) {
        int channel = 0;
        // 5, 6, 8 and 11 map to 3 through 6; every other value, including 1 and 2, becomes 1.
        switch (type) {
            case 5 :
                channel = 3;
                break;
            case 6 :
                channel = 4;
                break;
            case 8 :
                channel = 5;
                break;
            case 11 :
                channel = 6;
                break;
            default :
                channel = 1;
                break;
        }
        return channel;
    }

    public static String readModeName(boolean first) {
        return first ? "首次阅读" : "连续阅读三章";
    }

    public static int channelCode(int channel) {
        // Covers the same codes as payChannelName: 1 gives 2, 2 gives 21, and 4, 5, 6 and 8 give
        // 22 to 25; others give -1.
        switch (channel) {
            case 1 :
                return 2;
            case 2 :
                return 21;
            case 4 :
                return 22;
            case 5 :
                return 23;
            case 6 :
                return 24;
            case 8 :
                return 25;
            default :
                return -1;
        }
    }

    public static String contentTypeName(int type) {
        switch (type) {
            case 1 :
                return "章节";
            case 2 :
                return "作品";
            case 3 :
                return "推荐";
            case 4 :
                return "专题";
            case 5 :
                return "外链";
            // Unknown types fall back to the same label as type 1.
            default :
                return "章节";
        }
    }

    public static String rarityName(int rarity) {
        switch (rarity) {
            case 1 :
                return "N";
            case 2 :
                return "R";
            case 3 :
                return "SR";
            case 4 :
                return "SSR";
        }
        // Rarities outside 1 to 4 get an empty string.
        return "";
    }
}
