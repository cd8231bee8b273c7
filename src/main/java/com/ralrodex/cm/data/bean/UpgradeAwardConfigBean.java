/*
 * Holds an app version string together with a boolean state flag.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class UpgradeAwardConfigBean extends BaseBean {
    public String  appVer;
    public boolean state;
}
