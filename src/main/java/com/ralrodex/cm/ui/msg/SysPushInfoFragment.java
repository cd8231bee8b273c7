/*
 * System push message list built on AbsRefreshFragment, where a paging presenter fetches the
 * sysNotify pages. showData copies the new-push count to MsgCounts.pushCount and shows or clears
 * badge slot 0 on the hosting SysInfoActivity. Leaving the page with unread pushes zeroes the
 * count, clears the badge and reloads.
 */
package com.ralrodex.cm.ui.msg;

import android.content.Context;

import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.PushSysBean;
import com.ralrodex.cm.ui.base.AbsRefreshFragment;
import com.ralrodex.cm.ui.mine.MsgCounts;
import com.ralrodex.fk3.adapter.ClassItemAdapter;

public class SysPushInfoFragment extends AbsRefreshFragment<PushSysBean> {
    private SysInfoActivity infoActivity;

    @Override
    protected ClassItemAdapter createAdapter() {
        return new ClassItemAdapter<>(getActivity(), SysPushItem.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves infoActivity null, and every badge call below is then skipped.
        if (context instanceof SysInfoActivity) {
            infoActivity = (SysInfoActivity) context;
        }
    }

    @Override
    protected void onVisibleToUserChanged(boolean visableToUser) {
        super.onVisibleToUserChanged(visableToUser);
        // Runs when the page stops being visible. With a count of 0, nothing is cleared or
        // reloaded.
        if (!visableToUser) {
            if (MsgCounts.pushCount != 0) {
                MsgCounts.pushCount = 0;
                clearActivityBadge();
                pageHelper.loadPageData(true);
            }
        }
    }

    private void clearActivityBadge() {
        if (infoActivity != null) {
            infoActivity.clearBadge(0);
        }
    }

    @Override
    public void showData(PushSysBean data) {
        super.showData(data);
        // A count above 0 shows the badge; 0 or less clears it.
        MsgCounts.pushCount = data.newCount;
        if (MsgCounts.pushCount > 0) {
            if (infoActivity != null) {
                infoActivity.showBadge(0);
            }
        } else {
            clearActivityBadge();
        }
    }

    @Override
    protected PagingPresenter<PushSysBean> createPagingPresenter() {
        return new PagingPresenter<>(this, ApiServices.getMessageApi().sysNotify());
    }

    @Override
    public String getPageName() {
        return "系统消息—推送";
    }
}
