/*
 * Callbacks a chapter purchase presenter uses to show purchase options, report unlocks and get the
 * shared buy view.
 */
package com.bratavik.ebk.read.presenter.listener;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.page.read.items.buy.AdConfig2;

public interface ChapterBuyView {

    void onChapterChanged(AdConfig2 config2);

    void onChapterUnlocked(AdConfig2 adInfo, boolean showCongrats);

    ChapterBuyContract.BuyView getBuyTask();
}
