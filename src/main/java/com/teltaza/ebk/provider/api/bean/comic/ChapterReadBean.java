/*
 * The reading payload for one chapter: its image list, image package, sequence number, secret and
 * server time stamp.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import java.util.ArrayList;

public class ChapterReadBean {
     public ArrayList<String> imgs;
     public String chapterId;
     public String chapterTitle;

    public String imgActivity;

    public int currTime; //时间戳

    public String imgPkg;
    public int seqNum;
    public String secret;
}
