/*
 * Declares the view side that the barrage presenter drives: a redraw on stop, a single barrage,
 * and a fetched batch, plus a query for whether barrages are enabled.
 */
package com.ralrodex.cm.business.page.read.items.barrage;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;

import java.util.ArrayList;

/**
 * 弹幕
 */

public abstract class BarrageView extends ItemRenderer<BarragePresenter, BarrageRequest> {

    public abstract void refresh();

    public abstract boolean isBarrageEnabled();

    public abstract void showBarrage(BarrageItemBean bean);

    public abstract void showBarrages(ArrayList<BarrageItemBean> bean);
}
