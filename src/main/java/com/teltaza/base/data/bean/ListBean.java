package com.teltaza.base.data.bean;

import com.teltaza.base.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * One page of a list as the server sends it: the items and the cursor of the next page.
 */
public class ListBean<I> implements IListBean<I>, ProguardClass {
    public ArrayList<I> list = new ArrayList<>();
    public String nextCursor = "";

    @Override
    public ArrayList<I> gList() {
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
        return CollectionUtils.isEmpty(gList());
    }
}
