package com.ralrodex.cm.business.page.book.chapter;

import com.teltaza.base.presenter.view.IPageView;
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BatchDiscount;

import java.util.ArrayList;

/**
 * The page where chapters are picked to buy in a batch.
 */
public interface ChapterSelectView extends IPageView {
    /**
     * The discount tiers by number of chapters bought.
     */
    void showDiscounts(ArrayList<BatchDiscount> discounts);

    void showBalance(MDouBean balance);

    void onChaptersLoaded(ChapterListBean data);
}
