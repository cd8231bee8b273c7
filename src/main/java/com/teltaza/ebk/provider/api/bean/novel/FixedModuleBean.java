/*
 * Each field starts as an empty string or an empty list, so parts left unfilled read as empty
 * rather than null.
 */
package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

/**
 * 书城的固定模块: 名称, 简介和几本书的封面
 */
public class FixedModuleBean extends BaseBean {
    public String id = "";
    public String name = "";
    public String resume = "";
    public ArrayList<String> coverList = new ArrayList<>();
}
