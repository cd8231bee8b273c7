/*
 * A paged list payload: its items plus a next-cursor string that can be read and replaced.
 */
package com.teltaza.base.data.bean;

import com.teltaza.base.data.base.Emptiable;

import java.util.List;

public interface IListBean<I> extends Emptiable {

    List<I> gList();

    String gNextCursor();

    void sNextCursor(String nextCursor);

}
