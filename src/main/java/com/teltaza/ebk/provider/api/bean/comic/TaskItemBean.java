/*
 * A single task entry whose int type chooses how completion, reward status and display text are
 * worked out. Type 2002 takes its counts and rewards from mVideoAdBean, so that field must be
 * non-null for 2002. Types 2003 and 2004 never count as complete, and types 10 and 11 show
 * progress in minutes. The string builders return "" when there is nothing to show.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.R;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

public class TaskItemBean extends BaseBean {

    public boolean canJumpWhenAwardReceived = false; //标识任务领取到奖励后是否可以点击

    public int linkType;
    public String link;
    public List<String> bookList;
    public String seriesId;

    public String bookId;
    public int type;
    public String name;
    public VideoAdBean mVideoAdBean; // 在type=2002时存在

    public String resume;
    public String icon;

    public int process;
    public int target;
    public int state; //1表示已领取奖励
    public int mcoupons;
    public int maxMcoupons;
    public int exp;


    //任务是否完成
    public boolean isTaskComplete() {
        return 2003 == type || 2004 == type ? false :  //2003、2004类型不计为完成
                (2002 == type ? mVideoAdBean.getCount() == mVideoAdBean.getTotal() : process >= target); //看视频的任务单独处理
    }

    //是否有成功领取奖励
    public boolean hasReceivedAward() {
        // For type 2002 this matches isTaskComplete's rule; every other type depends only on state
        // being 1.
        return type == 2002 ? (mVideoAdBean.getCount() == mVideoAdBean.getTotal()) : state == 1;
    }

    /**
     * Example: mcoupons 5, maxMcoupons 10, type 2003 gives "+5~10M券/个". With min and max both 3
     * and type 2002 it gives "+3M券/次". The result is "" when min is negative or max is 0 or less.
     */
    public String generateMCouponsStr() {
        int minCoupon = mcoupons;
        int maxCoupon = maxMcoupons;
        // The ad award overrides both bounds only when getAward is non-null; otherwise the task's
        // own fields are used.
        if (type == 2002 && mVideoAdBean.getAward() != null) {   //看视频任务取广告奖励的最小值/最大值
            minCoupon = mVideoAdBean.getAward().getMcoupons().getMin();
            maxCoupon = mVideoAdBean.getAward().getMcoupons().getMax();
        }
        String str = "";
        if (minCoupon >= 0 && maxCoupon > 0) {
            String temp = minCoupon != maxCoupon ? (minCoupon + "~" + maxCoupon + "M券") : (minCoupon + "M券");

            str = type == 2002 ? temp + "/次" : temp; //看视频任务+“/次”，2003类型+“/个”
            str = type == 2003 ? str + "/个" : str;
            str = "+" + str;
        }
        return str;
    }

    /**
     * Uses the ad award's exp for type 2002 when present. A zero amount returns "". Otherwise the
     * formatted R.string.exp text gets "/次" added for 2002 or "/个" added for 2003.
     */
    public String generateExpStr() {
        int tmp = exp;
        if (type == 2002 && mVideoAdBean.getAward() != null) {   //看视频任务取广告奖励的经验值
            tmp = mVideoAdBean.getAward().getExp();
        }
        if (tmp == 0)
            return "";
        String str = ViewUtils.getString(R.string.exp, tmp);

        //看视频任务+“/次”，2003类型+“/个”
        str = type == 2002 ? str + "/次" : str;
        str = type == 2003 ? str + "/个" : str;

        return str;
    }

    /**
     * Branch order matters. Types 10 and 11 always show minutes even when target is 0, because
     * that check comes after them.
     */
    public String generateTaskProgressStr() {
        if (type == 2002) {
            return ViewUtils.getString(R.string.time_per_day, mVideoAdBean.getTotal());
        } else if (type == 10 || type == 11) { //阅读若干分钟任务
            return ViewUtils.getString(R.string.read_minute, process, target);
        } else if (target == 0) {   //无目标值时不显示进度
            return "";
        } else {
            return ViewUtils.getString(R.string.num_divide, process, target);
        }
    }

    /**
     * True for every type except 2001, 2002, 2003 and 1.
     */
    public boolean isReportToFinishTask() {
        return type != 2001
                && type != 2002
                && type != 2003
                && type != 1
                ;
    }

    /**
     * Values for linkType.
     */
    public static final int LINK_TYPE_COMIC = 1;
    public static final int LINK_TYPE_NOVEL = 2;
    public static final int LINK_TYPE_READ_COMIC = 3;
    public static final int LINK_TYPE_READ_NOVEL = 4;
    public static final int LINK_TYPE_URL = 5;
}
