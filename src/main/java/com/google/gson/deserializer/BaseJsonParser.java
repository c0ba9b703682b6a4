/*
 * Abstract base for Gson deserializers that gives subclasses short helpers which all delegate to
 * JsonFieldReader, so every subclass follows the same field-reading rules; subclasses still write
 * deserialize themselves.
 */
package com.google.gson.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldadex.code.util.JsonFieldReader;

import java.lang.reflect.Type;

public abstract class BaseJsonParser<T> implements JsonDeserializer<T> {

    /**
     * Returns exactly what JsonFieldReader.hasValue reports for the key; the method name adds
     * nothing beyond that call.
     */
    protected boolean isNotNull(JsonObject jsonObject, String key) {
        return JsonFieldReader.hasValue(jsonObject, key);
    }

    protected int getInt(JsonObject jsonObject, String key) {
        return JsonFieldReader.getInt(jsonObject, key);
    }

    protected String getString(JsonObject jsonObject, String key) {
        return JsonFieldReader.getString(jsonObject, key);
    }

    protected boolean getBoolean(JsonObject jsonObject, String key) {
        return JsonFieldReader.getBoolean(jsonObject, key);
    }

    public <D> D getType(JsonDeserializationContext context, JsonObject jsonObject, String key, Type type) {
        return JsonFieldReader.getObject(context, jsonObject, key, type);
    }

    /**
     * Unlike the overload above, this one does no key lookup and deserializes the given element
     * directly through the context; type may be a TypeToken type when generics are needed.
     */
    public <D> D getType(JsonDeserializationContext context, JsonElement json, Type type) {
        return context.deserialize(json, type);
    }
}
