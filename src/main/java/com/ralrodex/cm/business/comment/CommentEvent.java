/*
 * Carries the thread root id, the answered comment id and the new comment id of one successful
 * reply.
 */
package com.ralrodex.cm.business.comment;

public class CommentEvent {

    public String rootId;
    public String replyToId;
    public String commentId;

    public CommentEvent(String rootId, String replyToId, String commentId) {
        this.rootId = rootId;
        this.replyToId = replyToId;
        this.commentId = commentId;
    }
}
