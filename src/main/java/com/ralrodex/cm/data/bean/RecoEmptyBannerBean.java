package com.ralrodex.cm.data.bean;

/**
 * <p>
 * describe: 空数据banner
 */
public class RecoEmptyBannerBean extends RecoBaseBean {
}
