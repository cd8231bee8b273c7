/*
 * Holds four share-related strings: title, resume, image URL and share URL. It can be built empty
 * and filled field by field, or built with all four at once.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class ShareBean {
    public String title;
    public String resume;
    public String imgUrl;
    public String shareUrl;

    public ShareBean() {
    }

    public ShareBean(String title, String resume, String imgUrl, String shareUrl) {
        this.title = title;
        this.resume = resume;
        this.imgUrl = imgUrl;
        this.shareUrl = shareUrl;
    }
}
