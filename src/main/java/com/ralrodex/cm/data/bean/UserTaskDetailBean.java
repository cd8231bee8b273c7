/*
 * Models one task row: progress toward a target, claim state, a fixed award or a random bean
 * range, and a display kind chosen by beanType. The helper methods turn these raw ints into
 * booleans and an award label for the task list.
 */
package com.ralrodex.cm.data.bean;

import android.text.TextUtils;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.teltaza.ebk.provider.api.bean.comic.EggBean;
import com.teltaza.base.utils.StringUtils;

import java.util.List;

public class UserTaskDetailBean extends BaseBean {
    /**
     * 扭蛋
     */
    public int              seriesId;
    /**
     * 阅读任务中书籍id
     */
    public String           bookId;
    /**
     * 阅读任务中更新章节列表
     */
    public List<String>     bookList;
    public String           icon;
    public String name;
    public String           resume;
    /**
     * 任务类型
     * 0:用户阅读一次
     * 1:连续阅读 2天
     * 2:累计阅读 3天
     * 3:连续阅读 7天
     * 4:累计阅读 10天
     * 5:注册任务(3:00 4:00)
     * 6:阅读任务
     * 7:试读任务（分享）
     * 8:扭蛋背景任务
     * 9:扭蛋M豆任务
     * 10:微视频预约任务
     * 300:微信绑定
     * 301:QQ绑定
     * 302:微博绑定
     * 802:底部旧书展示
     * 906:悦动猴腿任务
     */
    public int              type;
    public int              state;          // 0:未完成 1:已领取
    public int              target;         //目标阅读点数
    public int              process;        //用户当前阅读点数
    public int              exp;
    /**
     * 魔豆或魔券
     * 2:魔券
     * 其他:魔豆
     */
    public int              awardType;
    /**
     * 任务显示类型:
     * 0:正常显示
     * 1:图片
     * 2:任务标题
     */
    public int              beanType;
    /**
     * 奖励数量
     */
    public int              award;
    public String           headImg="";
    /**
     * 扭蛋数据
     */
    public int              minMbeans;
    public int              maxMbeans;
    public EggBean mEggBean;

    public String mTaskTitle;

    /**
     * A bookId of "0" is treated like an empty one, so only a real id passes.
     */
    public boolean isBookIdValid() {
        return !StringUtils.isEmpty(bookId) && !TextUtils.equals(bookId, "0");
    }

    /**
     * With target 0, any task whose process is 0 or more is complete.
     */
    public boolean isTaskComplete() {
        // A process at or above target counts as complete.
        return process >= target;
    }

    public boolean hasReceived() {
        return state == 1;
    }

    /**
     * Chooses between a fixed award and a range: when minMbeans is negative or maxMbeans is zero
     * or below, award is used, so award 3 with awardType 2 gives "3M券" and award 0 gives "".
     */
    public String getReceiveMBean() {
        if (minMbeans < 0 || maxMbeans <= 0) {
            if (award > 0) {
                String desc = isAwardMBeans() ? "M豆" : "M券";
                return award + desc;
            } else {
                return "";
            }
        }

        // Range case: min 5 and max 20 give "5~20M豆"; equal bounds of 10 give "10M豆".
        String desc = isAwardMBeans() ? "M豆" : "M券";
        return minMbeans == maxMbeans ? minMbeans + desc : minMbeans + "~" + maxMbeans + desc;
    }

    /**
     * Only awardType 2 means coupons; every other value, including 0, means beans.
     */
    public boolean isAwardMBeans() {
        return awardType != 2;
    }

    public boolean isBanner() {
        return beanType == 1;
    }

    public boolean isTaskTitle() {
        return beanType == 2;
    }

    public boolean isNormalTaskBean() {
        return beanType == 0;
    }
}
