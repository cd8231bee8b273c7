package com.teltaza.ebk.provider.api.bean.comic.acclaim;

/**
 * A book's acclaim (催更) activity: the acclaim total so far, below 0 when the activity is not
 * open, and the activity's text.
 */
public class AcclaimActivityBean {
    private int acclaimVal;
    private String content;

    public int getAcclaimVal() {
        return acclaimVal;
    }

    public void setAcclaimVal(int acclaimVal) {
        this.acclaimVal = acclaimVal;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
