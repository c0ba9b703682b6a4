/*
 * Gson TypeAdapter that lets String fields accept any JSON scalar. Booleans and numbers are turned
 * into their text, and nested arrays and objects are consumed and read as null. Writing emits a
 * JSON null or the string unchanged.
 */
package com.google.gson.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 自定义Json解析Type
 */
public class JsonStringReader extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter jsonWriter, String s) throws IOException {
        if (s == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(s);
        }
    }

    /**
     * Reads any scalar token as a String. Arrays and objects are skipped and read as null.
     */
    @Override
    public String read(JsonReader jsonReader) throws IOException {
        switch (jsonReader.peek()) {
            case NULL:
                jsonReader.nextNull();
                return null;
            case BOOLEAN:
                return String.valueOf(jsonReader.nextBoolean());
            case NUMBER:
                //保留long型后面的小数为0，如：123.0,用double接受会转成123.0，
                //所以要判断取整111.0,不取整222.4
                double aDouble = jsonReader.nextDouble();
                // A whole number loses its fractional part: 123 or 123.0 becomes "123", while
                // 222.4 stays "222.4".
                if (aDouble % 1 == 0) {
                    return String.valueOf((long) aDouble);
                } else {
                    return String.valueOf(aDouble);
                }
            case STRING:
                return jsonReader.nextString();
            case BEGIN_ARRAY:
            case BEGIN_OBJECT:
                // skipValue consumes the whole nested value, including its children, so the reader
                // is left at the token after it.
                jsonReader.skipValue();
                return null;
        }
        // Any token not listed above is returned as null without being consumed.
        return null;
    }
}
