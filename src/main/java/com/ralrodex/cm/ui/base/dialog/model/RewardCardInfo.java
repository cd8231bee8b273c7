package com.ralrodex.cm.ui.base.dialog.model;

/**
 * The card a reward dialog shows the user has won.
 */
public class RewardCardInfo {

    public String name;
    public String imgUrl;
    public int count;
    /** The card's level. */
    public int level;
    public String bookName;
    /** The card's kind, as CardDetailBean.type. */
    public int type;
}
