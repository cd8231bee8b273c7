/*
 * Message list of replies to the user, using the reply data source and item adapter. Each result
 * that is not a load-more stores the new-reply count in MsgCounts, shows it on badge slot 0 and
 * replaces the list.
 */
package com.ralrodex.cm.ui.msg;

import com.teltaza.ebk.provider.api.bean.comic.ReplyBean;
import com.teltaza.ebk.provider.api.bean.comic.ReplyDetailBean;
import com.ralrodex.cm.data.source.ReplySource;
import com.ralrodex.cm.ui.mine.MsgCounts;
import com.ralrodex.cm.business.page.paging.PagingPresenter.DataSource;
import com.ralrodex.fk3.adapter.ClassItemAdapter;

import java.util.ArrayList;

public class MyMsgReplyFragment extends AbsMyMsgFragment {

    private ClassItemAdapter<ReplyDetailBean> adapter;

    @Override
    protected DataSource createDataSource() {
        return new ReplySource();
    }

    @Override
    protected void initAdapter() {
        adapter = new ClassItemAdapter<>(getActivity(), ReplyItem.class);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDataReceived(Object data) {
        super.onDataReceived(data);
        // Load-more pages skip this block, and a null list leaves the rows already shown.
        if(!getPageHelper().isLoadMore()){
            ReplyBean bean = (ReplyBean) data;
            MsgCounts.replyCount = bean.newCount;
            badgeHost.setBadge(0, MsgCounts.replyCount);
            ArrayList<ReplyDetailBean> list = bean.list;
            if (list != null) {
                adapter.setData(list);
            }
        }
    }

    @Override
    protected void onRefreshDone() {
        // Only while visible: the count is zeroed if shouldResetCount is set, and badge slot 0 is
        // always cleared. A hidden fragment keeps its badge.
        if (!hidden) {
            if (shouldResetCount) {
                MsgCounts.replyCount = 0;
                shouldResetCount = false;
            }
            badgeHost.clearBadge(0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageName() {
        return "回复我的";
    }
}
