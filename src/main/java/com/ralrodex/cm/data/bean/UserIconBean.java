/*
 * Wraps a single image address for a user's icon.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class UserIconBean extends BaseBean {
    public String originalImg;
}
