// Stand-in for the channel SDK's parameter map: string and object entries, typed reads and JSON.
package com.ssjj.fnsdk.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNParams {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void put(String key, String value) {
        entries.put(key, value);
    }

    public void add(String key, String value) {
        entries.put(key, value);
    }

    public void putObj(String key, Object value) {
        entries.put(key, value);
    }

    public Object getObj(String key) {
        return entries.get(key);
    }

    public String get(String key) {
        Object value = entries.get(key);
        return value == null ? null : value.toString();
    }

    /** Answers in the type of the default: a number given as text is read as an Integer. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = entries.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer && !(value instanceof Integer)) {
            try {
                return (T) Integer.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue instanceof String ? (T) value.toString() : (T) value;
    }

    public void fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            entries.put(key, object.get(key));
        }
    }

    public String toJson() {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            Object wrapped = JSONObject.wrap(entry.getValue());
            copy.put(entry.getKey(), wrapped != null ? wrapped : String.valueOf(entry.getValue()));
        }
        return new JSONObject(copy).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
