/*
 * One updated book, named by its id and display name.
 */
package com.teltaza.ebk.provider.api.bean.comic.book;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 推送的一本更新的书
 */
public class PushBookItem extends BaseBean {
    public String id;
    public String name;
}
