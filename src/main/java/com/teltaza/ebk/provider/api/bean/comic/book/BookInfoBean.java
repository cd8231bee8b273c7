/*
 * Carries only a book's price, as an int.
 */
package com.teltaza.ebk.provider.api.bean.comic.book;

public class BookInfoBean{
    /** 价格 **/
    public int price;
}
