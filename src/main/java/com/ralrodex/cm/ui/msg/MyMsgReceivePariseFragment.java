/*
 * Message list of received praise, which supplies the praise data source and item adapter to
 * AbsMyMsgFragment. Each result that is not a load-more stores the new-praise count in MsgCounts,
 * shows it on badge slot 1 and replaces the list.
 */
package com.ralrodex.cm.ui.msg;

import com.teltaza.ebk.provider.api.bean.comic.ReceiveDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.ReceivePariseBean;
import com.ralrodex.cm.data.source.ReceivePraiseSource;
import com.ralrodex.cm.ui.mine.MsgCounts;
import com.ralrodex.cm.business.page.paging.PagingPresenter.DataSource;
import com.ralrodex.fk3.adapter.ClassItemAdapter;

import java.util.ArrayList;

public class MyMsgReceivePariseFragment extends AbsMyMsgFragment {

    private ClassItemAdapter<ReceiveDetailBean> adapter;

    @Override
    protected DataSource createDataSource() {
        return new ReceivePraiseSource();
    }

    @Override
    protected void initAdapter() {
        adapter = new ClassItemAdapter<>(getActivity(), ReceivePraiseItem.class);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDataReceived(Object data) {
        super.onDataReceived(data);
        // Load-more results skip this block. The data must be a ReceivePariseBean, and a null list
        // leaves the previous rows in place.
        if(!getPageHelper().isLoadMore()){
            ReceivePariseBean bean = (ReceivePariseBean) data;
            MsgCounts.praiseCount = bean.newCount;
            badgeHost.setBadge(1, MsgCounts.praiseCount);
            ArrayList<ReceiveDetailBean> list = bean.list;
            if (list != null) {
                adapter.setData(list);
            }
        }
    }

    @Override
    protected void onRefreshDone() {
        // While visible, the stored count is zeroed once if shouldResetCount asks for it, and
        // badge slot 1 is cleared unless skipBadgeClear is set. While hidden, only skipBadgeClear
        // is reset, so the next visible refresh clears the badge again.
        if (!hidden) {
            if (shouldResetCount) {
                MsgCounts.praiseCount = 0;
                shouldResetCount = false;
            }
            if (!skipBadgeClear) {
                badgeHost.clearBadge(1);
            }
        } else {
            skipBadgeClear = false;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageName() {
        return "收到的赞";
    }
}
