/*
 * One item in a recommendation detail list, tagged by a type code from Type and backed by a
 * ContentBean. Each getter reads one ContentBean field and returns an empty string (null for tags)
 * when content is null, so callers need not null-check content. The copy constructor lets the
 * shown subclasses wrap an existing item under a more specific class.
 */
package com.teltaza.ebk.provider.api.bean.comic.recdetail;

import com.teltaza.ebk.provider.api.bean.comic.TagBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class RecDetailItemBean extends BaseBean {

    public interface Type {
        int TEXT = 1;
        int VIDEO = 2;
        int PRODUCT = 3;
        int PICTURE = 4;
    }

    public int type;
    public ContentBean content;

    public RecDetailItemBean() {

    }

    /**
     * Copies the content reference, not its fields, so the copy and the original share one
     * ContentBean.
     */
    public RecDetailItemBean(RecDetailItemBean bean) {
        this.type = bean.type;
        this.content = bean.content;
    }

    public String getSubTitle() {
        if (content == null) {
            return "";
        }
        return content.subTitle;
    }

    public String getText() {
        if (content == null) {
            return "";
        }
        return content.text;
    }

    public String getCover() {
        if (content == null) {
            return "";
        }
        return content.cover;
    }

    public String getUrl() {
        if (content == null) {
            return "";
        }
        return content.url;
    }

    public String getProductName() {
        if (content == null) {
            return "";
        }
        return content.name;
    }

    public String getProductResume() {
        if (content == null) {
            return "";
        }
        return content.resume;
    }

    public String getImg() {
        if (content == null) {
            return "";
        }
        return content.img;
    }

    /**
     * Ids of zero or below give an empty string; for example, bookId 42 gives "42" and bookId 0
     * gives "".
     */
    public String getBookId() {
        if (content == null) {
            return "";
        }
        if (content.bookId <= 0) {
            return "";
        }
        return String.valueOf(content.bookId);
    }

    /**
     * Unlike the string getters, this returns null rather than an empty value when content is
     * missing.
     */
    public List<TagBean> getTags() {
        if (content == null) {
            return null;
        }
        return content.tags;
    }

    public String getVideoUrl() {
        if (content == null) {
            return "";
        }
        return content.videoUrl;
    }

    public String getVideoName() {
        if (content == null) {
            return "";
        }
        return content.videoName;
    }

    /**
     * Every string defaults to empty and tags to an empty list, so the getters return "" rather
     * than null unless a field is later set to null.
     */
    public static class ContentBean {
        public String name = "";
        public String cover = "";
        public String resume = "";
        public String url = "";
        public String text = "";
        public String subTitle = "";
        public String img = "";
        public String videoUrl = "";
        public String videoName = "";
        public int bookId;
        public List<TagBean> tags = new ArrayList<>();
    }
}
