/*
 * Declares the callbacks the acclaim presenter uses to push results into the rendered item: a full
 * redraw after the activity info loads, the contribution rank, and the rotating tips.
 */
package com.ralrodex.cm.business.page.read.items.acclaim;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserAidRankBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AcclaimView extends ItemRenderer<AcclaimPresenter, AcclaimData> {
    public abstract void refresh();

    /**
     * 展示贡献榜
     * @param rankData
     */
    public abstract void showAidRank(List<UserAidRankBean> rankData);

    /**
     * 展示轮播
     * @param bean
     */
    public abstract void showAcclaimTips(ArrayList<AcclaimTips> bean);
}
