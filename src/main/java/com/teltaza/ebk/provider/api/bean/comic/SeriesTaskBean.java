/*
 * Task data with non-null defaults: strings start as "" and ints as 0, except type, which starts
 * at 2001.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SeriesTaskBean extends BaseBean {
    public String name = "";
    public String resume = "";
    public String icon = "";
    public int target = 0;
    public int process = 0;
    public int exp = 0;
    public int award = 0;
    public int state = 0;
    public int seriesId = 0;
    public int type = 2001;
}
