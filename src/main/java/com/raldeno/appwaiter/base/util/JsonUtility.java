package com.raldeno.appwaiter.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtility {
    private static final Gson GSON = new Gson();

    /**
     * Parses a whole server answer into the given bean; returns null when the text is not JSON of
     * that shape, which callers check.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
