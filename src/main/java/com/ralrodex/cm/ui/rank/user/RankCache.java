/*
 * Keeps an in-memory map from user id to best rank, filled from the upstart rank request for
 * today's date. Each getInstance call may trigger a refresh, which is skipped while throttled or
 * once today's data has loaded. A success replaces the map with the new list, and isRanked and
 * getRank read from it.
 */
package com.ralrodex.cm.ui.rank.user;

import android.text.TextUtils;

import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.ArrayList;

/**
 * 排行缓存：按日期请求排行，缓存每个用户的最高名次。
 */
public class RankCache {

    private static RankCache instance;

    private final CloneableArrayMap<String, Integer> rankMap = new CloneableArrayMap<>();

    private String lastDate;
    /**
     * The window is two minutes, written in milliseconds.
     */
    private ClickFilter throttle = new ClickFilter(2 * 60 * 1000);
    /**
     * Only a successful upstart result updates the map and records lastDate; failures change
     * nothing, so the next refresh after the throttle tries the same day again.
     */
    private final ITaskListener listener = new ITaskListener() {

        @Override
        public void onTaskSucceed(ApiType type, Object rs, Object param) {
            switch (type) {
                case Rank_upstart:
                    handleResult(rs);
                    lastDate = (String) param;
            }
        }

        @Override
        public boolean onTaskFailed(ApiType type, int errorCode, String errorMsg, Object param) {
            return true;
        }
    };

    /**
     * Field initialisers run before this body, so throttle and listener already exist when the
     * first request starts.
     */
    private RankCache() {
        refresh();
    }

    /**
     * Lazily created on first use, and the constructor issues the first request. Later calls
     * refresh again.
     */
    public static RankCache getInstance() {
        // The first call builds the cache, whose constructor already refreshes; any later call
        // refreshes explicitly.
        if (instance == null) {
            instance = new RankCache();
        } else {
            instance.refresh();
        }
        return instance;
    }

    // 两分钟内不重复请求，同一天已成功请求过也不再请求
    private void refresh() {
        if (throttle.isThrottled()) return;

        String today = TimeUtils.formatDate(System.currentTimeMillis());
        // lastDate is null until the first success, so the first allowed call always sends a
        // request.
        if (TextUtils.equals(today, lastDate)) return;

        // today is passed as the task's extra argument; the success callback reads that argument
        // back as lastDate.
        Api.build().Rank_upstart(today).start(listener, false, today);
    }

    private void handleResult(Object rs) {
        if (rs instanceof BaseListBean) {
            BaseListBean list = (BaseListBean) rs;
            // An empty result leaves the old map in place rather than clearing it.
            if (list.isEmpty()) return;

            updateRanks(list.gList());
        }
    }

    private void updateRanks(ArrayList<ParamMap> list) {
        // The map is rebuilt from scratch, so users absent from the new list drop out.
        rankMap.clear();
        for (ParamMap m : list) {
            String userId = m.getString("userId");
            int rank = m.getInt("currRank");
            // For a user listed more than once, the smallest rank wins: entries 5 then 3 store 3,
            // and entries 3 then 5 skip the 5.
            if (rankMap.containsKey(userId) && rankMap.get(userId) <= rank) continue;

            rankMap.put(userId, rank);
        }
    }

    public boolean isRanked(String userId) {
        return !StringUtils.isEmpty(userId) && rankMap.containsKey(userId);
    }

    /**
     * Call this only for a user for which isRanked is true; a missing key yields null, and
     * unboxing null throws.
     */
    public int getRank(String userId) {
        return rankMap.get(userId);
    }

}
