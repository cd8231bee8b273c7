/*
 * Progress data: a count and total, a boolean state and a version string.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ProcessBean extends BaseBean {
    public int count;
    public int total;
    // 0表示未完成，1表示已经完成
    public boolean state;
    public String version;
}
