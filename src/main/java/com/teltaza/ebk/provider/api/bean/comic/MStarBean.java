/*
 * Records one income entry with amount, time and activity name.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class MStarBean extends BaseBean {
    public MStarBean(String string) {
    }

    public int amount;//amount	魔星数量
    public String addTime;//进账时间
    public String name;//活动名称
}
