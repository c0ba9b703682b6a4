package com.obrefen.dace.data;

import com.obrefen.dace.utils.MySharedPrefsMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误报告, TYPE "err".
 */
public class ErrorInfo {
    public static final String TYPE = "err";
    /**
     * The session id and time are taken when the report is built, not when it is serialized.
     */
    private String session_id = MySharedPrefsMgr.getString("session_id", "");
    private long time = System.currentTimeMillis();
    private String context;

    public void setContext(String context) {
        this.context = context;
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset context leaves out "ctx".
            obj.put("sid", session_id).put("t", String.valueOf(time)).put("ctx", context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
