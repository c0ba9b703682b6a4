/*
 * Reads single fields from a Gson JsonObject, treating a missing key and an explicit JSON null
 * alike and returning a default for both: null for strings and objects, 0 for ints, false for
 * booleans. Present values go through Gson's getAs methods or the deserialization context, which
 * may throw if the value cannot be converted.
 */
package com.meldadex.code.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Extra utils for JsonObject field reading.
 */

public class JsonFieldReader {

    public static String getString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        } else {
            return element.getAsString();
        }
    }

    /**
     * A result of 0 cannot tell an absent field from a real zero; hasValue makes that distinction.
     */
    public static int getInt(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return 0;
        } else {
            return element.getAsInt();
        }
    }

    public static <T> T getObject(JsonDeserializationContext context, JsonObject jsonObject, String key, Type type) {
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        } else {
            return context.deserialize(element, type);
        }
    }

    public static boolean getBoolean(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return false;
        } else {
            return element.getAsBoolean();
        }
    }

    public static boolean hasValue(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element != null && !element.isJsonNull();
    }

}
