/*
 * Shows the user's private messages as a paged, refreshable list and keeps the private-message tab
 * badge of the hosting SysInfoActivity in step with the unread count. A PagingPresenter fetches
 * pages from the message API and hands each result to showData. showData replaces the rows, copies
 * the result's newCount into the static MsgCounts.privateCount, and turns the badge on or off. Any
 * load after the first resets that shared count to zero and clears the badge.
 */
package com.ralrodex.cm.ui.msg;

import android.content.Context;
import android.content.Intent;

import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgListBean;
import com.ralrodex.cm.ui.base.AbsRefreshFragment;
import com.ralrodex.cm.ui.mine.MsgCounts;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.ralrodex.fk3.adapter.MultiItemAdapter;

/**
 * 私信
 */
public class PrivateMsgFragment extends AbsRefreshFragment<PriMsgListBean> {

    /**
     * Set only when the fragment attaches to a SysInfoActivity and null under any other host, so
     * every badge call checks it first.
     */
    private SysInfoActivity sysInfoActivity;

    public static final int ITEM_STYLE = 3;
    public static final int REQUEST_CODE_LOGIN = 10;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SysInfoActivity) {
            sysInfoActivity = (SysInfoActivity) context;
        }
    }

    /** The rows are ItemRenderers (PrivateMsgHolder), which the list shows through this adapter. */
    private ListAdapter2 msgAdapter;

    @Override
    protected PagingPresenter<PriMsgListBean> createPagingPresenter() {
        return new PagingPresenter<>(this, ApiServices.getMessageApi().privateMessage());
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new MultiItemAdapter(getActivity(), ITEM_STYLE);
    }

    @Override
    protected void onListReady() {
        // This is the adapter that showData fills, pairing PriMsgDetailBean entries with
        // PrivateMsgHolder rows.
        msgAdapter = new AdapterBuilder().addType(PriMsgDetailBean.class, PrivateMsgHolder.class).build(getActivity());
        listView.setAdapter(msgAdapter);
    }

    @Override
    public void showData(PriMsgListBean data) {
        // Each result replaces the whole list with data.list rather than appending to it.
        list = data.list;
        msgAdapter.setData(list);
        onDataLoaded(data);
        // Runs after onDataLoaded, so on a non-first load the count just copied from newCount is
        // reset to zero and the badge is cleared.
        onLoadStateChanged(pageHelper.isFirstLoadData());
    }

    private void onDataLoaded(PriMsgListBean pagerData) {

        // 更新 tab badage
        MsgCounts.privateCount = pagerData.newCount;
        // A positive count turns the badge on, while zero or a negative count turns it off.
        if (MsgCounts.privateCount > 0) {
            if (sysInfoActivity != null) {
                sysInfoActivity.selectTabAnimated(SysInfoActivity.TAB_PRIVATE_MSG);
            }
        } else {
            hideBadge();
        }

    }

    private void onLoadStateChanged(boolean isFirst) {
        // Only loads after the first reset a nonzero count. For example, a first load with
        // newCount 3 keeps the badge, and the next load clears it.
        if (!isFirst && MsgCounts.privateCount != 0) {
            MsgCounts.privateCount = 0;
            hideBadge();
            msgAdapter.notifyDataSetChanged();
        }
    }

    private void hideBadge() {
        if (sysInfoActivity != null) {
            sysInfoActivity.selectTab(SysInfoActivity.TAB_PRIVATE_MSG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a screen started with REQUEST_CODE_LOGIN reloads the page data,
        // whatever the result code.
        if (REQUEST_CODE_LOGIN == requestCode) {
            pageHelper.loadPageData(true);
        }
    }

    @Override
    public String getPageName() {
        return "系统消息-私信";
    }
}
