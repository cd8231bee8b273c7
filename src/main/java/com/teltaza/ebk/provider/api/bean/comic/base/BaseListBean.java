/*
 * Provides a generic paged list of items for IListBean consumers. It holds the items and the
 * cursor for the next page, and keeps the list non-null for anyone who reads it through gList.
 */
package com.teltaza.ebk.provider.api.bean.comic.base;

import com.teltaza.base.data.bean.IListBean;
import com.teltaza.base.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * 列表数据
 */
public class BaseListBean<I> extends BaseBean implements IListBean {
    /**
     * Public and replaceable, so it may be null; read it through gList.
     */
    public ArrayList<I> list = new ArrayList<>();
    public String nextCursor = "";

    @Override
    public ArrayList<I> gList() {
        // A null list is replaced here with a new empty one, so callers never receive null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public String gNextCursor() {
        return nextCursor;
    }

    @Override
    public void sNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    @Override
    public boolean isEmpty() {
        // Uses gList, so a null list counts as empty.
        return CollectionUtils.isEmpty(gList());
    }

    @Override
    public String toString() {
        return "BaseListBean{" +
                "list=" + list +
                ", nextCursor='" + nextCursor + '\'' +
                '}';
    }
}
