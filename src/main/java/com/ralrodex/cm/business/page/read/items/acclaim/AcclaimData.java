package com.ralrodex.cm.business.page.read.items.acclaim;

import com.ralrodex.cm.business.page.reader.item.block.ChapterBlock;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips;
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimActivityBean;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserAidRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The acclaim (催更) row at a chapter's end: the book's acclaim activity, and on the last chapter
 * the top of the contribution rank and the rotating acclaim tips.
 */
public class AcclaimData implements ChapterBlock {
    private AcclaimActivityBean activityInfo;
    private boolean lastChapter;
    private List<UserAidRankBean> rankList;
    private ArrayList<AcclaimTips> tipsList;

    public AcclaimData(AcclaimActivityBean activityInfo) {
        this.activityInfo = activityInfo;
    }

    public AcclaimActivityBean getActivityInfo() {
        return activityInfo;
    }

    public void setLastChapter(boolean lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setRankList(List<UserAidRankBean> rankList) {
        this.rankList = rankList;
    }

    public List<UserAidRankBean> getRankList() {
        return rankList;
    }

    public void setTips(ArrayList<AcclaimTips> tips) {
        this.tipsList = tips;
    }

    public ArrayList<AcclaimTips> getTipsList() {
        return tipsList;
    }

    /**
     * Whether the rank or the tips were loaded; they are loaded for the last chapter only.
     */
    public boolean hasData() {
        return !CollectionUtils.isEmpty(rankList) || !CollectionUtils.isEmpty(tipsList);
    }
}
