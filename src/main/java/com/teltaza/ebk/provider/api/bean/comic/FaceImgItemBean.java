/*
 * Describes one selectable avatar image by ID, URL and a list of keyword aliases.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

/**
 * 自定义头像
 */
public class FaceImgItemBean extends BaseBean {
    public String imgUrl;// 图片链接
    public String id;  //图片ID
    public ArrayList<String> keyword;// 头像的别名
}
