package com.ralrodex.cm.data;

import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The general hot rank (the recommend page's rank, type 1), by which pushed updates are ordered.
 */
public class HotBookRank {

    /**
     * Loads the rank on the calling thread (kept for an hour in the cache) and gives its books' ids
     * in rank order.
     */
    public static List<String> getHotBookIds() {
        RecoBaseBean rank = ApiServices.getRecommendApi().getRank(1).toSingle().blockingGet();
        List<String> ids = new ArrayList<>();
        for (BookBean book : rank.gList()) {
            ids.add(book.bookId);
        }
        return ids;
    }
}
