/*
 * Background and large image links plus an award string for a sign-in campaign.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;

public class SignInImgsBean extends BaseBean implements Serializable {
    public String topBgImg;
    public String bottomBgImg;
    public String bigImg;
    public String award;
}
