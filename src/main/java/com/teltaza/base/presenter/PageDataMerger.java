package com.teltaza.base.presenter;

import com.teltaza.base.data.bean.IListBean;

import java.util.List;

import io.reactivex.functions.BiFunction;

/**
 * Joins the next page onto the data already shown: the items of the new page are added to the old
 * page, which takes over the new page's cursor. Data that is no list is replaced by the new page.
 */
public class PageDataMerger<D> implements BiFunction<D, D, D> {

    @Override
    public D apply(D oldPage, D newPage) {
        if (oldPage instanceof IListBean && newPage instanceof IListBean) {
            IListBean oldList = (IListBean) oldPage;
            IListBean newList = (IListBean) newPage;
            if (newList.gList() != null) {
                oldList.gList().addAll(newList.gList());
            }
            oldList.sNextCursor(newList.gNextCursor());
            return oldPage;
        }
        if (oldPage instanceof List && newPage instanceof List) {
            ((List) oldPage).addAll((List) newPage);
            return oldPage;
        }
        return newPage;
    }
}
