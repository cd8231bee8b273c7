/*
 * Specializes the reply presenter for topic comments: a single reply is fetched by id from the
 * topics comment API, and the source type is "3", matching CommentLikePresenter.
 */
package com.ralrodex.cm.business.page.topics;

import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment2.CommentReplyViewHolder;
import com.ralrodex.cm.business.page.comment2.ReplyPresenter;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

/**
 * <p>
 * 话题评论回复Presenter
 */
public class CommentReplyPresenter extends ReplyPresenter {

    public CommentReplyPresenter(CommentReplyViewHolder pagePresenter, EditSubmitContact.BusinessSupplier<? extends CommentRequest> supplier) {
        super(pagePresenter, supplier);
    }

    @Override
    protected DataSourceBuilder<CommentReplyItemBean> fetchReply(String replyId) {
        return ApiServices.getTopicsCommentApi().getById$Reply(replyId);
    }

    @Override
    public String getSourceType() {
        return "3";
    }

}
