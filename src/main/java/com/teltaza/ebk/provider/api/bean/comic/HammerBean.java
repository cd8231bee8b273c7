/*
 * Carries only the current hammer count from a response.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class HammerBean extends BaseBean {
    public int hammers;// 当前锤子数量
}
