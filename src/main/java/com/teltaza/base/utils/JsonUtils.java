/*
 * Converts objects to and from JSON text through one static Gson instance that every method uses,
 * with several methods only forwarding to others. toIdString gathers the ids into a plain string
 * list before serialising it. parseList builds a List<T> type at runtime so Gson knows the element
 * class despite erasure.
 */
package com.teltaza.base.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltaza.base.data.base.Identifiable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON through one shared Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * The items as a JSON array, e.g. ["a","b"].
     */
    public static String toJsonArray(Object[] items) {
        return GSON.toJson(items);
    }

    public static String getJsonArrayStr(Object[] items) {
        return toJsonArray(items);
    }

    /**
     * The ids of the items as a JSON array of strings.
     */
    public static String toIdString(List<? extends Identifiable> items) {
        List<String> ids = new ArrayList<>();
        // A null list gives the empty array "[]" rather than null.
        if (items != null) {
            for (Identifiable item : items) {
                ids.add(item.getId());
            }
        }
        return GSON.toJson(ids);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // getParameterized(List.class, clazz) yields the type List<clazz>, e.g. List<Book> for
        // Book.class; a raw List type would leave Gson reading elements as generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
