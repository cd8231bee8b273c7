package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 漫箱与漫箱活动
 *
 */
public class BoxInfo {

    /** 宝箱对象 */
    public BoxInfoBean mBoxInfoBean;

    /** 宝箱活动对象 */
    public ActiveBoxBean mActiveBoxBean;
}
