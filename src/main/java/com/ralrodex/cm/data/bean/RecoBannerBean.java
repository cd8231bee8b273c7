/*
 * A recommendation banner module that adds only string constants naming banner positions.
 */
package com.ralrodex.cm.data.bean;

public class RecoBannerBean extends RecoBaseBean {
    public final static String BANNER_POSITION_RECOMMEND = "1";
    public final static String BANNER_POSITION_WEB = "2";
    public final static String BANNER_POSITION_SORT = "3";
    public final static String BANNER_CHAPTER = "4";
}
