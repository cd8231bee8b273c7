/*
 * Adapts ReplyPresenter to periodical comments: a single reply is fetched by id through the
 * periodical comment API, and its source type is the same "5" that ReplyListPresenter reports.
 */
package com.ralrodex.cm.business.page.periodical;

import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment2.CommentReplyViewHolder;
import com.ralrodex.cm.business.page.comment2.ReplyPresenter;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

public class ReplyDetailPresenter extends ReplyPresenter {

    public ReplyDetailPresenter(CommentReplyViewHolder view,
                                EditSubmitContact.BusinessSupplier<? extends CommentRequest> loaderSupplier) {
        super(view, loaderSupplier);
    }

    @Override
    protected DataSourceBuilder<CommentReplyItemBean> fetchReply(String replyId) {
        return ApiServices.getPeriodicalCommentApi().getById$Reply(replyId);
    }

    @Override
    public String getSourceType() {
        return "5";
    }

}
