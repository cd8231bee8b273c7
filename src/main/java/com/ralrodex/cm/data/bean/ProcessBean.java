/*
 * A progress snapshot: a version string, a count out of a total, and a boolean state.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 进度条
 */
public class ProcessBean extends BaseBean {
    public String version;
    public int total;
    public int count;
    public boolean state;
}
