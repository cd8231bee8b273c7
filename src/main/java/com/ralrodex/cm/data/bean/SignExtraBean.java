/*
 * Holds four public string fields, name, img, awardType and award, on top of BaseBean.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SignExtraBean extends BaseBean {
    public String name;
    public String img;
    public String awardType;
    public String award;
}
