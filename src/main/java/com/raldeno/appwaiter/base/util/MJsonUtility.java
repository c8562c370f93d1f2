/*
 * Parses a reply text into a Gson tree, picks one top-level member and converts it into a bean, a
 * list of beans or a string. All three go through member, so a reply that is not a JSON object
 * gives null for a bean or string and an empty list for a list, instead of an exception.
 */
package com.raldeno.appwaiter.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reads one member (callers pass "info") of a server answer.
 */
public class MJsonUtility {
    private static final Gson GSON = new Gson();

    /**
     * A parse error or a root that is not an object yields null, the same as a missing key.
     */
    private static JsonElement member(String json, String key) {
        try {
            return JsonParser.parseString(json).getAsJsonObject().get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromBean(String json, String key, Class<T> cls) {
        JsonElement element = member(json, key);
        try {
            return element == null ? null : GSON.fromJson(element, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A missing member, a JSON null or a non-array value gives a new empty list, so callers can
     * iterate without a null check.
     */
    public static <T> ArrayList<T> fromList(String json, String key, Class<T> cls) {
        JsonElement element = member(json, key);
        if (element == null || !element.isJsonArray()) {
            return new ArrayList<T>();
        }
        try {
            // getParameterized builds ArrayList of cls at run time, because the erased T cannot
            // tell Gson the element type.
            return GSON.fromJson(element, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (JsonParseException e) {
            return new ArrayList<T>();
        }
    }

    public static String fromString(String json, String key) {
        JsonElement element = member(json, key);
        // An explicit JSON null maps to Java null, and a number comes back as its text, e.g. 3
        // gives "3".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
