/*
 * Plain data holder carrying one integer price, zero until assigned.
 */
package com.ralrodex.cm.data.bean.book;

/**
 * 小说信息
 */
public class BookInfoBean {
    public int price; // 本书价格
}
