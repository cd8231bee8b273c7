/*
 * One task in a series, with progress toward a target, an award and a state. Every field defaults
 * to empty or zero except type, which defaults to 10001.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class SeriesTaskBean extends BaseBean {
    public String name = "";
    public String resume = "";
    public String icon = "";
    public int target = 0;
    public int process = 0;
    public int exp = 0;
    public int awardType = 0;
    public int award = 0;
    public int state = 0;
    public int seriesId = 0;
    public int type = 10001;
}
