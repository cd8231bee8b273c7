/*
 * One chapter in a chapter list, identified by chapterId in both getId and equals.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.ebk.provider.api.bean.comic.chapter.ChapterBasicBean;

/**
 * 单个话 漫画实体
 *
 */
public class ChapterItemBean extends ChapterBasicBean implements Identifiable {
    public int imgPkgSize; // 图片包大小

    public int comment;//评论数

    public int issueTime;

    public boolean isPraised;

    public int praise;

    public String imgPkg;

    public int voteState;

    public int read; //表示该话该用户读的哪一页，为 null 或 0则表示该用户不存在该话的读取历史

    public int getSize() {
        // Reports the image package size as the chapter size.
        return imgPkgSize;
    }

    @Override
    public String getId() {
        return chapterId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChapterItemBean) {
            ChapterItemBean itemBean = (ChapterItemBean) o;
            // chapterId must be set before comparing with another ChapterItemBean, because equals
            // is called on it directly.
            return chapterId.equals(itemBean.getId());
        }
        return super.equals(o);
    }

    public String secret;
    public boolean hasBuy; // 用于无价格显示
}
