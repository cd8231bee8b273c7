/*
 * Declares the presenter and view interfaces of the rich-user rank page: the presenter takes the
 * embrace action on a list item, and the view receives the user's own entry, award text, the
 * ranked list and the visibility of the "mine" row.
 */
package com.ralrodex.cm.ui.rank.user;

import com.ralrodex.cm.ui.base.mvp.BasePresenter;
import com.ralrodex.cm.ui.base.mvp.BaseView;
import com.teltaza.ebk.provider.api.bean.comic.MineRankBean;
import com.teltaza.ebk.provider.api.bean.comic.UserRankItemBean;

import java.util.List;

/**
 * 用户排行的 Presenter 与 View 接口
 */
public interface UserRankContract {

    interface UserRankPresenter extends BasePresenter {

        // 拥抱腿
        void embraceLegs(UserRankItemBean item);
    }

    interface UserRankView extends BaseView {

        // 展示个人信息
        void showMine(MineRankBean item);

        // 展示抱腿奖励
        void showAward(String award);

        // 展示排行榜
        void showRank(List<UserRankItemBean> items);

        // 显示或隐藏“我的”排行栏
        void dispatchVisibleHint(boolean visible);


    }

}
