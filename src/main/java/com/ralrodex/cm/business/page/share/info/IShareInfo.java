/*
 * Parcelable base for share requests, holding the fields that every share path reads; subtypes add
 * their own fields.
 */
package com.ralrodex.cm.business.page.share.info;

import android.os.Parcelable;

public abstract class IShareInfo implements Parcelable {

    public String bookName = "";
    public String viewName = "";
    /**
     * Unlike most fields here, url and imgUrl have no empty-string default and start as null.
     */
    public String url;
    public String imgUrl;
    public String description = "";
    public String extraTitle = "";
    public String extraText = "";

}
