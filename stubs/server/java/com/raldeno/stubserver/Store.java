/*
 * Part of the backend stand-in (see StubServer): the in-memory store, loaded from the seed file
 * at start and changed by the calls. Records are JSON objects with the field names the app reads.
 */
package com.raldeno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private int nextId = 1000;

    /** The server's own address with its root, for links in answers; set when it starts. */
    public String root = "";

    /** SMS codes sent, by phone number. */
    public final Map<String, String> smsCodes = new HashMap<>();

    /** Uploaded files, by the name they are served under (StubServer.UPLOADS). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public Store(String seedJson) {
        load(seedJson);
    }

    /** Adds the rows of a seed file to the tables. */
    public void load(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            for (JsonElement row : entry.getValue().getAsJsonArray()) {
                table(entry.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /** The rows of a table (guides, versions, messages, ...), created empty when new. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field has the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row with a new id and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", String.valueOf(nextId++));
        table(table).add(row);
        return row;
    }

    /** The field's text; "" when the row or field is missing, null or the text "null", as the app reads them. */
    public static String text(JsonObject row, String field) {
        if (row == null || !row.has(field) || row.get(field).isJsonNull()) {
            return "";
        }
        String value = row.get(field).getAsString();
        return value.equals("null") ? "" : value;
    }

    /** Newest first by the field (yyyy-MM-dd... text sorts as time). */
    public static Comparator<JsonObject> newest(String field) {
        return Comparator.comparing((JsonObject row) -> text(row, field)).reversed();
    }

    /** A copy of the row without the fields named. */
    public static JsonObject without(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String field : fields) {
            copy.remove(field);
        }
        return copy;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
