package com.ralrodex.cm.ui.rank.user;

import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.MineRankBean;
import com.teltaza.ebk.provider.api.bean.comic.UserRankItemBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.keys.AwardKeys;

/**
 * Presenter of the big spenders' daily rank: the rank list, the signed-in user's own place and
 * the "embrace legs" action, whose award is shown once it is granted.
 */
public class RankUserPresenter implements UserRankContract.UserRankPresenter, ITaskListener {

    private final UserRankContract.UserRankView view;

    public RankUserPresenter(UserRankContract.UserRankView view) {
        this.view = view;
    }

    /**
     * Loads the rank and the user's own place behind the loading prompt.
     */
    @Override
    public void refresh() {
        view.showLoading(true);
        loadMore();
    }

    /**
     * The rank is a single page, so loading again (the pull-down) reloads the whole of it.
     */
    @Override
    public void loadMore() {
        Api.build().Rank_topConsume().start(this);
        loadMine();
    }

    @Override
    public void embraceLegs(UserRankItemBean item) {
        Api.build().Legs_bind(item.userId).start(this);
    }

    /**
     * A signed-out user has no place: the view shows its signed-out state.
     */
    private void loadMine() {
        if (LoginUtils.isLoggedIn()) {
            Api.build().Legs_getStatus().start(this);
        } else {
            view.showMine(null);
        }
    }

    @Override
    public void onTaskSucceed(ApiType apiType, Object bean, Object tag) {
        if (!view.isActive()) {
            return;
        }
        switch (apiType) {
            case Rank_topConsume:
                view.showLoading(false);
                view.showRank(((BaseListBean<UserRankItemBean>) bean).gList());
                break;
            case Legs_getStatus:
                view.showMine((MineRankBean) bean);
                break;
            case Legs_bind:
                view.showAward(((ParamMap) bean).getString(AwardKeys.AwardFieldKeys.KEY_AWARD));
                // The embraced user becomes the target shown in the user's own bar.
                loadMine();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTaskFailed(ApiType apiType, int code, String msg, Object tag) {
        if (!view.isActive()) {
            return true;
        }
        if (apiType == ApiType.Rank_topConsume) {
            view.showLoading(false);
            if (ResultCodes.isWarningCode(code)) {
                view.showError(10);
                return true;
            }
        }
        return false;
    }
}
