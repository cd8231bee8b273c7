/*
 * Contract between LevelPresenter and the level screen: the presenter pushes avatar, level,
 * experience, progress and privilege rows through LevelView, which LevelActivity implements.
 */
package com.ralrodex.cm.ui.level;

import com.ralrodex.cm.ui.base.mvp.BasePresenter;
import com.ralrodex.cm.ui.base.mvp.BaseView;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

import java.util.List;

public interface LevelContract {

    /**
     * showProgress takes the current value first and the maximum second; showLevel must precede
     * showPrivileges so rows see the new level.
     */
    interface LevelView extends BaseView {

        /**
         * 头像
         */
        void showUserIcon(String icon);

        /**
         * 升级所需经验差
         */
        void showExperience(int diff, boolean isMax);

        /**
         * 显示等级
         */
        void showLevel(LevelBean levelBean);

        /**
         * 升级经验条
         */
        void showProgress(int top, int bottom);

        /**
         * 等级特权
         */
        void showPrivileges(List<Object> beans);

        /**
         * 获取当前等级
         */
        int getCurrentLevel();
    }

    interface Presenter extends BasePresenter {
    }
}
