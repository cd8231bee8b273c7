package com.ralrodex.cm.ui.mine;

/**
 * Counts of new messages, kept for the whole process: each message page stores the server's
 * newCount here when it loads and zeroes it once the user has seen the page.
 */
public class MsgCounts {
    /** New replies to my comments (MyMsgReplyFragment). */
    public static int replyCount;
    /** New praises of my comments (MyMsgReceivePariseFragment). */
    public static int praiseCount;
    /** New system pushes (SysPushInfoFragment). */
    public static int pushCount;
    /** New private messages (PrivateMsgFragment). */
    public static int privateCount;
}
