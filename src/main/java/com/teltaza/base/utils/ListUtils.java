package com.teltaza.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts lists into rows.
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Rows of size items, the last one shorter: seven items in rows of 3 give 3, 3 and 1.
     */
    public static <T> List<ArrayList<T>> split(List<T> list, int size) {
        List<ArrayList<T>> rows = new ArrayList<>();
        if (list == null) {
            return rows;
        }
        for (int i = 0; i < list.size(); i += size) {
            rows.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return rows;
    }

    public static <T> List<ArrayList<T>> partition(List<T> list, int size) {
        return split(list, size);
    }
}
