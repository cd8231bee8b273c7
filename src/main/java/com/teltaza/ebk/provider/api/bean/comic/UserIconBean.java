/*
 * Holds one image URL string for the user icon.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UserIconBean extends BaseBean {

    public String originalImg;  //上传图片已变换好比例后的图片url
}
