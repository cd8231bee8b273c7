package com.ralrodex.cm.business.page.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.ui.item.old.AbsItemViewOld;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * The view of one card of a card tome. Made and shown from outside a list too (card dialogs), so
 * onCreateView and showItem are public; clicks on its views come to onClick.
 */
public abstract class AbsCardTomeItemView extends AbsItemViewOld<CardTomeItemBusiness, CardDetailBean> {

    @Override
    public abstract View onCreateView(Activity activity, ViewGroup parent, CardTomeItemBusiness itemBusiness);

    @Override
    public abstract void showItem(CardDetailBean itemData);
}
