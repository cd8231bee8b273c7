package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseAwardBean;

/**
 * 打开的红包: 奖励内容, 红包图片和下载到本地后的图片路径
 */
public class RedPacketBean extends BaseAwardBean {
    private String img;
    private String imgLocalPath;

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
