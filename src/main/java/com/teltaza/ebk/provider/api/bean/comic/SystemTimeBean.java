/*
 * Holds a single int serviceTime value, limited to the 32-bit int range.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SystemTimeBean extends BaseBean {
    public int serviceTime;
}
