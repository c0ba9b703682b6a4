package com.obrefen.dace.data;

import com.obrefen.dace.utils.MySharedPrefsMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面/应用生命周期记录, TYPE "t".
 */
public class Terminate {
    public static final String TYPE = "t";
    /**
     * The session id and time are fixed at construction, so getTime() is the moment the record was
     * made.
     */
    private String session_id = MySharedPrefsMgr.getString("session_id", "");
    private long time = System.currentTimeMillis();
    private String page;
    private String action;
    private String pageTitle;
    private long duration;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            // A null page or action drops its key, while a null title is sent as "". An unset
            // duration is sent as "0".
            obj.put("sid", session_id).put("t", String.valueOf(time)).put("pg", page).put("act", action)
                    .put("ttl", pageTitle == null ? "" : pageTitle).put("dur", String.valueOf(duration));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
