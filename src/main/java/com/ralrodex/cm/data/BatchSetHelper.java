package com.ralrodex.cm.data;

import java.util.List;

/**
 * Copies values from one list onto the matching items of another, e.g. read counts from a
 * statistics list onto the books they belong to.
 */
public class BatchSetHelper {

    /**
     * Tells which param item belongs to a src item and copies its values over.
     */
    public interface ISetter<S, P> {
        boolean isMatch(S srcItem, P paramItem);

        void setToSrc(S srcItem, P paramItem);
    }

    /**
     * For each src item, the first matching param item is set to it; src items without a match
     * keep their values.
     */
    public static <S, P> void matchLists(List<S> src, List<P> params, ISetter<S, P> setter) {
        for (S srcItem : src) {
            for (P paramItem : params) {
                if (setter.isMatch(srcItem, paramItem)) {
                    setter.setToSrc(srcItem, paramItem);
                    break;
                }
            }
        }
    }
}
