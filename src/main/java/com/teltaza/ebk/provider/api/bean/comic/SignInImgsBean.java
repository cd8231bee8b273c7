/*
 * Holds the four image strings for the sign-in screen. It is Serializable, so it can be serialized
 * as part of SignInBean.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class SignInImgsBean extends BaseBean implements Serializable {
    public String topBgImg;
    public String bottomBgImg;
    public String award;
    public String bigImg;
}
