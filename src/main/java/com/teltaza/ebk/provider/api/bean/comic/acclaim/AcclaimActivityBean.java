package com.teltaza.ebk.provider.api.bean.comic.acclaim;

/**
 * 作品的点赞活动: 当前点赞值和活动说明
 */
public class AcclaimActivityBean {
    private int acclaimVal;
    private String content;

    public int getAcclaimVal() {
        return acclaimVal;
    }

    public String getContent() {
        return content;
    }
}
