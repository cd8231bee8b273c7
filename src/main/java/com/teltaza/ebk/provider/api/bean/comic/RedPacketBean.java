package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseAwardBean;

/**
 * 打开红包返回内容: the award, and the cover image shown before it is opened.
 */
public class RedPacketBean extends BaseAwardBean {

    /** 红包封面图片 */
    private String img;

    /** 封面图片下载后的本地路径, not part of the response */
    private transient String imgLocalPath;

    public String getImg() {
        return img;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }
}
