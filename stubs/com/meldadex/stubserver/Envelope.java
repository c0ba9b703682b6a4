/*
 * Replacement server (stand-in): the envelope that the app's parsing reads (ApiResponseEntity / HttpResult:
 * code, message, detail, data). Success is code 0, a JSON number: the app's raw parsers read optInt("code") == 0
 * (AppConfigLoader, LoadCityTask, PublishPicsUploader) and the string field ApiResponseEntity.code as "0".
 */
package com.meldadex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

public final class Envelope {
    public static final String OK = "0";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Envelope() {
    }

    static byte[] success(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] failure(String code, String message) {
        JsonObject o = new JsonObject();
        try {
            o.addProperty("code", Integer.parseInt(code));
        } catch (NumberFormatException e) {
            o.addProperty("code", code);
        }
        o.addProperty("message", message);
        o.add("data", null);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
