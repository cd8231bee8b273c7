/*
 * Share content: title, summary, image link and share link. It is built either empty or from all
 * four values at once.
 */
package com.ralrodex.cm.data.bean;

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
