/*
 * Base renderer for a reply row driven by ReplyPresenter; bindData also receives whether the reply
 * is first or last in its comment's section.
 */
package com.ralrodex.cm.business.page.comment2;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

public abstract class CommentReplyViewHolder
        extends ItemRenderer<ReplyPresenter, CommentReplyItemBean> {

    public abstract void bindData(CommentReplyItemBean dataBean, boolean isFirst, boolean isLast);
}
