/*
 * Holds the comment-submit view and the comment count as one value.
 */
package com.ralrodex.cm.business.page.topics

import com.ralrodex.cm.business.comment.EditSubmitContact

class OptPanData(
        val commentSendView: EditSubmitContact.EditSubmitContactIView,
        val mCommentCount: Int
)
