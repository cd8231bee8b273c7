package com.ralrodex.share.model;

/**
 * What is shared, picture or web page, with the names the statistics and event reports record:
 * mShareType picks the events (1 redeem, 2 subject, 3 periodical, 4 collect, 5 chapter, 6 book),
 * mBookName and mViewName name the shared book and the page it is shared from, mTargetId,
 * mChapterId and mChapterSeq the shared book and chapter.
 */
public class ShareContent {
    public int mShareType;
    public String mBookName;
    public String mViewName;
    public String mImgUrl;
    public String mUrl;
    public String mDescription;
    public String mTargetId;
    public String mChapterId;
    public int mChapterSeq;
    /** 期刊分享：期刊名、期号与来源 */
    public String mExtraTitle;
    public String mExtraText;
    public String mSource;
    /** 卡片分享：卡片id、卡片类型与随卡片发出的附言 */
    public String mCardId;
    public String mCardAction;
    public String mExtra;
}
