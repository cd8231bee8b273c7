/*
 * Plain data holder for two Q group strings, null until set.
 */
package com.ralrodex.cm.data.bean.book;

/**
 * Q群数据
 */
public class BookQQBean {

    public String qqNum;
    public String qqId;
}
