package com.teltaza.base.utils;

import com.teltaza.base.data.base.Emptiable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe list and map access: a null list or an index out of range gives null, 0 or the
 * given default instead of an exception.
 */
public class CollectionUtils {

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for null, an empty collection, map or array, and an Emptiable that reports itself
     * empty. Any other object is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        } else if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        } else if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        } else if (obj instanceof Emptiable) {
            return ((Emptiable) obj).isEmpty();
        }
        return false;
    }

    /**
     * True for an array that holds at least one item.
     */
    public static boolean isValid(Object[] array) {
        return array != null && array.length > 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> T getItem(List<T> list, int index) {
        return getItem(list, index, null);
    }

    public static <T> T getItem(List<T> list, int index, T defaultValue) {
        if (list == null || index < 0 || index >= list.size()) {
            return defaultValue;
        }
        return list.get(index);
    }

    public static <T> T getItem(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    public static <T> T get(List<T> list, int index) {
        return getItem(list, index, null);
    }

    public static <T> T get(T[] array, int index) {
        return getItem(array, index);
    }

    public static <T> T safeGet(List<T> list, int index) {
        return getItem(list, index, null);
    }

    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        return getItem(list, index, defaultValue);
    }

    public static <T> T getFirst(List<T> list, T defaultValue) {
        return getItem(list, 0, defaultValue);
    }

    /**
     * Replaces the item at index; an index out of range leaves the list as it is.
     */
    public static <T> void safeSet(List<T> list, int index, T item) {
        if (list != null && index >= 0 && index < list.size()) {
            list.set(index, item);
        }
    }

    /**
     * Inserts item at index, or at the end when index is past it.
     */
    public static <T> void addAt(List<T> list, int index, T item) {
        if (list == null) {
            return;
        }
        list.add(Math.max(0, Math.min(index, list.size())), item);
    }

    public static void clear(Collection<?> collection) {
        if (collection != null) {
            collection.clear();
        }
    }

    /**
     * Position of value in the array, or -1.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null ? value == null : array[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The values of the map as a new list.
     */
    public static <K, V> ArrayList<V> toList(Map<K, V> map) {
        return map == null ? new ArrayList<V>() : new ArrayList<>(map.values());
    }

    /**
     * Cuts list into groups of groupSize (the last may be shorter), put into groups in place of
     * what it held, and returns groups.
     */
    public static <T> List<List<T>> split(List<T> list, List<List<T>> groups, int groupSize) {
        groups.clear();
        for (int i = 0; i < list.size(); i += groupSize) {
            groups.add(new ArrayList<>(list.subList(i, Math.min(i + groupSize, list.size()))));
        }
        return groups;
    }

    /**
     * Makes dest hold the items of src. Returns false, leaving dest as it was, when both already
     * hold the same items.
     */
    @SuppressWarnings("unchecked")
    public static boolean replaceData(List<?> dest, List<?> src) {
        if (dest == src || dest.equals(src)) {
            return false;
        }
        List<Object> target = (List<Object>) dest;
        target.clear();
        if (src != null) {
            target.addAll(src);
        }
        return true;
    }
}
