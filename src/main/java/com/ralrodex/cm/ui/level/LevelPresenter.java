/*
 * Loads the user's level data through the privilege API and pushes it to LevelView, recording the
 * server level in LevelCache. start requests a new task only when the cached levels differ, while
 * refresh always forces one. Success fills the header and list; failures reset the cached server
 * level to 0.
 */
package com.ralrodex.cm.ui.level;

import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.api.bean.comic.EmptyBean;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class LevelPresenter implements LevelContract.Presenter,ITaskListener {

    private static final String TAG = "LevelPresenterCompl";

    private LevelContract.LevelView view;
    /**
     * Reused across loads: it is cleared and refilled on each success and ends with an EmptyBean
     * placeholder row.
     */
    private List<Object> levelItems = new ArrayList<>();

    public LevelPresenter(LevelContract.LevelView view) {
        this.view = view;
    }

    @Override
    public void start() {
        LogUtils.d(TAG,"isNeedLoad : " + LevelCache.isLevelChanged());
        fetchLevel(LevelCache.isLevelChanged());
    }

    @Override
    public void refresh() {
        fetchLevel(true);
    }

    private void fetchLevel(boolean isNewTask) {
        view.showLoading(true);
        Api.build().User_getPrivilege().start(this,isNewTask);
    }

    @Override
    public void onTaskSucceed(ApiType apiType, Object out, Object extra) {
        LevelBean levelBean = (LevelBean) out;
        if(levelBean == null) {
            // A null result is treated as no server level, so isLevelChanged then compares
            // localLevel against 0.
            LevelCache.resetRemoteLevel();
            view.showLoading(false);
            return;
        }
        LevelCache.remoteLevel = levelBean.level;
        // bindLevel runs before showLevel, so showLevel's full-bar override at max level wins.
        bindLevel(levelBean);
        view.showUserIcon(levelBean.userIcon);
        view.showLevel(levelBean);
        levelItems.clear();
        levelItems.addAll(levelBean.privilege);
        levelItems.add(new EmptyBean());
        view.showPrivileges(levelItems);
        view.showLoading(false);
    }

    private void bindLevel(LevelBean levelBean) {
        int bottom = levelBean.requiredExp;
        int top = levelBean.exp;
        // Example: requiredExp 500 and exp 320 give a bar of 320/500 with 180 remaining. Exp above
        // requiredExp is shown as 0 remaining.
        int diff = bottom - top;
        view.showProgress(top, bottom);
        view.showExperience(diff < 0 ? 0 : diff, levelBean.isLevelMax());

    }

    @Override
    public boolean onTaskFailed(ApiType apiType, int code, String msg, Object extra) {
        // A warning code shows error state 10 with a retry action; a banned code returns without
        // touching the view.
        if (ResultCodes.isWarningCode(code)) {
            view.showError(10);
            return true;
        }
        if(ResultCodes.isBannedCode(code)){
            return true;
        }
        LevelCache.resetRemoteLevel();
        view.showLoading(false);
        return false;
    }
}
