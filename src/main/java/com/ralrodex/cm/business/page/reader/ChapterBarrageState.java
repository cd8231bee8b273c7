package com.ralrodex.cm.business.page.reader;

import android.util.SparseArray;

import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;

import java.util.ArrayList;

/**
 * What the reader knows of one chapter's barrages: how many there are, the version the server
 * gave them, and those loaded so far by image sequence.
 */
public class ChapterBarrageState {
    private final String chapterId;
    private int count;
    private String version;
    private final SparseArray<ArrayList<BarrageItemBean>> barrages = new SparseArray<>();

    public ChapterBarrageState(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SparseArray<ArrayList<BarrageItemBean>> getBarrages() {
        return barrages;
    }
}
