/*
 * Base renderer for a top-level comment row driven by CommentPresenter, with a hook that redraws
 * only the praise state.
 */
package com.ralrodex.cm.business.page.comment2;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;

public abstract class CommentViewHolder
        extends ItemRenderer<CommentPresenter, CommentItemBean> {

    public abstract void refreshPraise();
}
