/*
 * Holds a book's QQ group id and group number, both as strings.
 */
package com.teltaza.ebk.provider.api.bean.comic.book;

public class BookOnlineStateBean {
    /** Q群id */
    public String qqId;
    /** Q群号 */
    public String qqNum;
}
