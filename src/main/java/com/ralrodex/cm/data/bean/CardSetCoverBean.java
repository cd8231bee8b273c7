/*
 * Card set cover data that holds only a QR code address.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class CardSetCoverBean extends BaseBean {
    /**
     * 二维码地址
     */
    public String qrcodeUrl;
}
