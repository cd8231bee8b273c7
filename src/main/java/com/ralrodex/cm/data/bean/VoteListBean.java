/*
 * Vote data with its options held in the inherited list, shown as a list item of type READ_VOTE;
 * setVoteListBean refreshes this instance in place from another one.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.cm.data.bean.base.MultiItemType;
import com.ralrodex.fk3.ui.adapter.ListItem;

public class VoteListBean extends BaseListBean<VoteBean> implements ListItem{
    /**
     * voteState : 投票状态（0未投票1已投票2投票已结束）3:投票已过期
     */

    public String id;
    public String title;
    public String img;
    public String itemId;    //投票选项id
    public int               voteState;  //投票状态（0未投票1已投票2投票已结束）
    public int               mbeans;
    public String resultItemId; //投票结果选项id
    public String resume;       //投票描述
    public int endTime;         //投票结束时间戳
    /**
     * A null source leaves everything unchanged; resultItemId, resume and endTime are never
     * copied, so they keep their current values. The list is assigned directly rather than
     * rebuilt.
     */
    public void setVoteListBean(VoteListBean listBean) {
        if (listBean != null) {
            this.id = listBean.id;
            this.title = listBean.title;
            this.img = listBean.img;
            this.itemId = listBean.itemId;
            this.list = listBean.list;
            this.voteState = listBean.voteState;
            this.mbeans = listBean.mbeans;
        }
    }

    @Override
    public int getMultiItemType() {
        return MultiItemType.READ_VOTE;
    }
}
