package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A comment on a chapter or a book, or a reply under one (then root is the comment it stands under).
 */
class Comment {

    final String id;
    /** The chapter id or the book id commented on. */
    final String targetId;
    final User user;
    final String content;
    final String stickerKey;
    /** Seconds since the epoch. */
    final long time;
    final Comment root;
    /** The name of the user a reply answers, empty on a comment. */
    final String replyUserName;
    final Set<String> praisedBy = new HashSet<>();
    final List<Comment> replies = new ArrayList<>();

    Comment(String id, String targetId, User user, String content, String stickerKey, long time,
            Comment root, String replyUserName) {
        this.id = id;
        this.targetId = targetId;
        this.user = user;
        this.content = content;
        this.stickerKey = stickerKey;
        this.time = time;
        this.root = root;
        this.replyUserName = replyUserName;
    }
}
