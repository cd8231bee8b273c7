package com.ralrodex.cm.business.page.user;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.SpUtils;

/**
 * Counts the cards the user gained since last opening the my-cards page, for the mine page's
 * red dot and "new cards" text. The count is kept per user.
 */
public class CardResumeManager {
    public static final CardResumeManager instance = new CardResumeManager();

    private static final String KEY_PREFIX = "card_resume_record_count_";

    private int recordCount;

    private CardResumeManager() {
        reset();
    }

    private String getKey() {
        return KEY_PREFIX + Injector.getHost().getUserId();
    }

    /**
     * Loads the count of the user now logged in (after a login or logout).
     */
    public synchronized void reset() {
        recordCount = Injector.getHost().isLogin() ? SpUtils.getInt(getKey(), 0) : 0;
    }

    public synchronized void addRecord() {
        recordCount++;
        SpUtils.putInt(getKey(), recordCount);
    }

    public synchronized int getRecordCount() {
        return recordCount;
    }

    /**
     * The user looked at the cards: nothing is new any more.
     */
    public synchronized void clearRecord() {
        recordCount = 0;
        SpUtils.putInt(getKey(), 0);
    }
}
