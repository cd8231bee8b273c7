/*
 * Feed item bean whose identity comes from the target map: getId returns getArticleId, which reads
 * the "articleId" entry, so two items with the same article id count as the same Identifiable.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class MsgFlowBean extends BaseBean implements Identifiable, Serializable {

    public static final int JUMP_TYPE_HTML = 1;
    public static final int JUMP_TYPE_URL = 2;
    public static final int JUMP_TYPE_PRODUCT = 3;
    public static final int JUMP_TYPE_CHAPTER = 4;

    public int mPraise = 0;
    public int mComment = 0;

    public String title;
    public String userIcon;
    public String userName;
    public int type;

    public ParamMap target;
    public List<String> imgs;

    @Override
    public String getId() {
        return getArticleId();
    }

    public String getArticleId() {
        // Both getters need target to be non-null; a value that StringUtils.isEmpty reports as
        // empty is returned as "".
        String articleId = target.getString("articleId");
        return StringUtils.isEmpty(articleId) ? "" : articleId;
    }

    public String getArticleKey() {
        String articleKey = target.getString("articleKey");
        return StringUtils.isEmpty(articleKey) ? "" : articleKey;
    }
}
