/*
 * Pages through a book's chapter list ten at a time from a starting chapter, in either direction.
 * createRequest picks the start sequence from the first or last chapter already held, and records
 * whether earlier or later pages exist. Each fetched page is reversed and added to the front or
 * the back of the shared chapters list, depending on backward. When a successful response leaves
 * fewer than ten chapters held, handleResponse schedules another forward load.
 */
package com.ralrodex.cm.business;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.loader.DataLoader;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ChapterListPresenter extends BaseDataLoader {
    private static final int PAGE_SIZE = 10;

    /**
     * The constructor clamps this to at least 1.
     */
    private int startChapter = 1;
    private ArrayList<ChapterItemBean> chapters = new ArrayList<>();

    private String bookId;
    /**
     * Set by setBackward. It decides both where the next page starts and which end of chapters the
     * page joins.
     */
    private boolean backward;
    private boolean nextAvailable = true;
    private boolean previousAvailable = true;
    private int totalChapters;

    public ChapterListPresenter(String bookId, int startChapter, int totalChapters) {
        this.bookId = bookId;
        this.startChapter = startChapter > 1 ? startChapter : 1;
        this.totalChapters = totalChapters;
    }

    @Override
    protected DataLoader createRequest() {
        // previousAvailable and nextAvailable are only ever cleared in this class, never set back
        // to true, so once a page beyond either end is detected it stays reported as unavailable.
        int startSeq = getStartSeq();

        if (startSeq < 2) {
            this.previousAvailable = false;
        }
        // Example: startSeq 91 with 100 chapters gives 101 > 100, so there is no next page.
        if (startSeq + PAGE_SIZE  > totalChapters) {
            this.nextAvailable = false;
        }

        return new DataLoader<>(
                (refresh, params) -> loadChapters(startSeq, refresh, params));
    }

    /**
     * The request carries the stored chapter version, or an empty string, as its version param.
     * doOnSuccess adds the chapters before the result reaches the subscriber.
     */
    private Single loadChapters(int startSeq, Boolean refresh, Map params) {
        return ApiServices.getChapterApi()
                .getList(bookId, startSeq, PAGE_SIZE)
                .setForceRefresh(refresh)
                .addParam("version", SpUtils.getStringWithDefault("key_chapter_version", ""))
                .loadOnBackground()
                .doOnSuccess((Consumer<ChapterListBean>) chapterListBean -> appendChapters(chapterListBean));
    }

    private void appendChapters(ChapterListBean chapterListBean) throws Exception {
        if (chapterListBean.isEmpty()) {
            return;
        }
        addChapters(chapterListBean.gList());
    }

    /**
     * With nothing held yet, the start is aligned to a page boundary (1, 11, 21 and so on) at or
     * below startChapter: 25 gives 21; 30 gives 31, which is above 30, so 21; 1 gives 1. After
     * that, backward starts one past the first held chapter's seqNum and forward starts PAGE_SIZE
     * below the last one's, so a last seqNum of 41 gives 31.
     */
    private int getStartSeq() {
        if (chapters.isEmpty()) {
            int anchorSeq = startChapter / PAGE_SIZE * PAGE_SIZE + 1;
            return anchorSeq > startChapter ? anchorSeq - PAGE_SIZE : anchorSeq;
        }
        return backward ? chapters.get(0).seqNum + 1 :
                chapters.get(chapters.size() - 1).seqNum - PAGE_SIZE;
    }

    public void setBackward(boolean backward) {
        this.backward = backward;
        doLoad();
    }

    /**
     * Reverses the fetched list in place before storing it. The method is synchronized so that
     * concurrent adds to chapters are serialized.
     */
    private synchronized void addChapters(ArrayList<ChapterItemBean> chapterList) {
        // reverse
        Collections.reverse(chapterList);
        if (backward) {
            chapters.addAll(0, chapterList);
        } else {
            chapters.addAll(chapterList);
        }
    }

    @Override
    protected boolean handleResponse(TaskResult<Object> result) {
        boolean resp = super.handleResponse(result);
        if (!result.isError()) {
            if (chapters != null) {
                // Example: 7 chapters held with the last at seqNum 15 schedules loadNext after 100
                // ms, while a last seqNum of 1 ends the chain.
                if (chapters.size() > 0 && chapters.size() < PAGE_SIZE
                        && chapters.get(chapters.size() - 1).seqNum > 1) { // 不足一页时继续加载
                    CMApp.postDelayed(() -> loadNext(), 100);
                }
            }
        }
        return resp;
    }

    private void loadNext() {
        // Forces the forward direction and starts a load through doLoad.
        setBackward(false);
    }

    public ArrayList<ChapterItemBean> getChapters() {
        return chapters;
    }

    public boolean isBackward() {
        return backward;
    }

    public boolean hasPrevious() {
        return previousAvailable;
    }

    public boolean hasNext() {
        return nextAvailable;
    }

    @Override
    public boolean isDataEmpty() {
        return getChapters().isEmpty();
    }

}
