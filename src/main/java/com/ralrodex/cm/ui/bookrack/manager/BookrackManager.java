package com.ralrodex.cm.ui.bookrack.manager;

import com.ralrodex.cm.ui.bookrack.BookrackUpdateManager;
import com.ralrodex.cm.ui.bookrack.SubscriptionNotificationMgr;

/**
 * Starts the bookrack's background work when the app starts.
 */
public class BookrackManager {

    private BookrackManager() {
    }

    /**
     * Starts the hourly check for updated subscriptions and asks how many subscribed books have
     * updates since the user last looked.
     */
    public static void init() {
        SubscriptionNotificationMgr.INSTANCE.onAppStart();
        BookrackUpdateManager.getInstance().refresh();
    }
}
