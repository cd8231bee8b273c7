/*
 * Carries the server timestamp, given in seconds as an int.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class SystemTimeBean extends BaseBean {
    /**
     * 系统时间戳（单位：秒）
     */
    public int serviceTime;


}
