/*
 * Declares the view callbacks the vote presenter needs: showing the paid-vote UI for a chosen
 * item, and a full redraw.
 */
package com.ralrodex.cm.business.page.read.items.vote;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.VoteBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;

/**
 * 投票
 */

public abstract class VoteView extends ItemRenderer<VotePresenter, VoteListBean> {
    /**
     * 投票支付
     *
     * @param bean
     */
    public abstract void showVoteResult(VoteBean bean);

    public abstract void refresh();

}
