/*
 * Carries this month's total reply count, zero by default.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class MonthReplyBean extends BaseBean {
    public int replyNum = 0; //当月总回复次数
}
