/*
 * Searches shared content by keyword for one fixed content type and pages the results ten at a
 * time. search posts the form and hands the parsed AbstractList of Channel items, or the error
 * message, to the listener set with setListener. Without a listener the results are dropped.
 */
package com.meldadex.code.task;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

import java.lang.reflect.Type;

public class ShareSearchLoader {

    /**
     * Sent as the type parameter of every search made by this instance.
     */
    private String type;

    private SearchResultListener listener;

    public ShareSearchLoader(String type){
        this.type = type;
    }

    public void setListener(SearchResultListener l){
        listener = l;
    }

    public void search(final String key, final int page, final String pid) {
        String url = ServerConfig.getInstance().getSnsUrl();
        url = url + "share/searchSnsData";

        FormParams params = new FormParams();
        params.put("key", key);
        params.put("type", type);
        params.put("page", "" + page);
        params.put("pageSize", "10");
        // The pid cursor goes only with pages after the first; page 1 always starts fresh, even if
        // a pid is given.
        if(page != 1 && !StringUtils.isEmpty(pid)){
            params.put("pid", pid);
        }

        // This local shadows the type field from here on, so the field has to be read before this
        // line, as the params above do.
        Type type = new TypeToken<AbstractList<Channel>>() {
        }.getType();
        // The TypeToken keeps the generic element type, so the reply parses into Channel items.
        ApiClient.postOnMainThread(url, params, null, type, new ApiClient.ResultCallback<AbstractList<Channel>>() {
            @Override
            public void onError(int code, String error) {
                if(listener != null){
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(AbstractList<Channel> sns) {
                if(listener != null){
                    listener.onSuccess(sns);
                }
            }
        });
    }

    public interface SearchResultListener{

        void onError(String error);

        void onSuccess(AbstractList<Channel> sns);

    }

}
