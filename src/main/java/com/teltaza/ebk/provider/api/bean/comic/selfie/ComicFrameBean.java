/*
 * Data holder for one comic frame entry, combining server-supplied fields (id, image and thumbnail
 * URLs, name, type, color, keywords) with client-side saved and selection flags.
 */
package com.teltaza.ebk.provider.api.bean.comic.selfie;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

public class ComicFrameBean extends BaseBean {


    /**
     * These type codes are compared against the string field type, so they are strings, not ints.
     */
    public static final String TYPE_NONE_FRAME = "-1";
    public static final String TYPE_RANDOM_TEXT = "1";
    public static final String TYPE_FRAME = "2";
    public static final String TYPE_WITH_SCENE_NAME = "3";

    public String id;
    public String imgUrl;
    public String name;
    public String type;
    public String color;
    public String thumbImgUrl;
    public ArrayList<String> keyword;

    public boolean isSaved;
    public String savedKeyword = "";
    public boolean isSelected;
    public boolean isLastSelected;
}
