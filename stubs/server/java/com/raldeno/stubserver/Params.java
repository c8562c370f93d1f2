/*
 * Part of the backend stand-in (see StubServer): the request's parameters, where "", "null" and a
 * missing key all count as absent.
 */
package com.raldeno.stubserver;

import java.util.Map;

public class Params {
    private final Map<String, String> values;

    public Params(Map<String, String> values) {
        this.values = values;
    }

    /** The value, or null when absent. */
    public String get(String key) {
        String value = values.get(key);
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    /** The value; refused with the message when absent. */
    public String need(String key, String message) throws Refusal {
        String value = get(key);
        if (value == null) {
            throw new Refusal(message);
        }
        return value;
    }
}
