/*
 * Display side driven by BarragePresenter: it draws comments, toggles controls, help tip and
 * input, and refreshes per-chapter state.
 */
package com.ralrodex.cm.business.page.reader.barrage;

import com.ralrodex.cm.business.page.reader.ChapterBarrageState;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;

public interface BarrageView {
    void attachPresenter(BarragePresenter presenter);

    void addBarrageItem(BarrageItemBean item, String chapterId);

    /**
     * Receives BarragePresenter.TYPE_NORMAL or TYPE_FULL.
     */
    void setBarrageState(int visibility);

    void resetScroll();

    void clearBarrages();

    void refreshBarrageList();

    void showInputDialog(String s);

    void clearInput();

    void showNotice(String s);

    void setBarrageVisible(boolean show);

    void setControlsVisible(boolean show);

    void refreshChapter(ChapterBarrageState state);

    void setHelpTipVisible(boolean b);

}
