package com.ralrodex.cm.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrodex.cm.Navigator;
import com.ralrodex.cm.business.page.refresh.RefreshPresenter;
import com.ralrodex.cm.data.api.ApiFactory;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgListBean;
import com.ralrodex.cm.ui.base.AbsRefreshFragment;
import com.ralrodex.cm.ui.mine.MsgCounter;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.ralrodex.fk3.adapter.MultiItemAdapter;

/**
 * 私信
 */
public class PrivateMsgFragment extends AbsRefreshFragment<PriMsgListBean> {

    /**
     * Set only when hosted by SysInfoActivity; otherwise it stays null and every badge update
     * below is skipped.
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

    @Override
    protected RefreshPresenter<PriMsgListBean> createPresenter() {
        return new RefreshPresenter<>(this, ApiFactory.getApi().privateMessage());
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new MultiItemAdapter(getActivity(), ITEM_STYLE);
    }

    /**
     * Stores the server's unread count in the shared counter, then shows the private tab badge
     * animated if anything is new, or clears it when the count is zero or less.
     */
    @Override
    public void onDataLoaded(PriMsgListBean pagerData) {
        super.onDataLoaded(pagerData);

        // 更新 tab badage
        MsgCounter.newPrivateMsgCount = pagerData.newCount;
        if (MsgCounter.newPrivateMsgCount > 0) {
            if (sysInfoActivity != null) {
                sysInfoActivity.selectTabAnimated(SysInfoActivity.TAB_PRIVATE_MSG);
            }
        } else {
            hideBadge();
        }

    }

    /**
     * On any load after the first, unread messages count as read: the counter is zeroed, the badge
     * cleared and the list redrawn. The nonzero check keeps this from repeating on later loads.
     */
    @Override
    protected void onLoadStateChanged(boolean isFirst) {
        super.onLoadStateChanged(isFirst);
        if (!isFirst && MsgCounter.newPrivateMsgCount != 0) {
            MsgCounter.newPrivateMsgCount = 0;
            hideBadge();
            notifyListChanged();
        }
    }

    private void hideBadge() {
        if (sysInfoActivity != null) {
            sysInfoActivity.selectTab(SysInfoActivity.TAB_PRIVATE_MSG);
        }
    }

    @Override
    public void initToolbarAction() {
        getToolbarHelper().setRightButton(20, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with request code 10, the same value as REQUEST_CODE_LOGIN, so coming
                // back from this screen reloads the list in onActivityResult.
                Navigator.toNewPrivateMsg(PrivateMsgFragment.this, 10, PrivateMsgFragment.this.getPageName());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_LOGIN == requestCode) {
            presenter.reload(true);
        }
    }

    @Override
    public String getPageName() {
        return "系统消息-私信";
    }
}
