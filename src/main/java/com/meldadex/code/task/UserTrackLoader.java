/*
 * Loads a user's activity history page by page and delivers it to a listener through ApiClient's
 * handler. loadPage formats the page and user id into the URL, and on later pages adds the pid
 * kept from the previous response. requestUrl parses the reply, updates isEnd, page and pid, and
 * builds a UserTrack for each entry, parsing its data into a class chosen by objectType.
 * deliverTracks and deliverError post the outcome to the handler, where the listener reads isEnd
 * and page when the runnable runs.
 */
package com.meldadex.code.task;

import android.content.Context;

import com.meldadex.code.callback.ResultCallback;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.UserTrack;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.RequestCallbacks;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户跟踪数据加载
 */

public class UserTrackLoader {
    ResultCallback<List<UserTrack>> listener;
    Context context;
    String urlTemplate;
    /**
     * Page number echoed by the last parsed response and passed to the listener.
     */
    int page;
    /**
     * Reset by a page 1 request, then overwritten from each response's isEnd flag, where 1 means
     * true.
     */
    boolean isEnd = false;

    /**
     * Taken from the last response and appended to every later request except page 1. optString
     * leaves it empty when absent, and an empty pid adds no parameter.
     */
    private String pid;


    public UserTrackLoader(Context context) {
        this.context = context;
        // Asks for 10 entries per page; %d takes the page and %s the user id.
        urlTemplate = ServerConfig.getInstance().getSnsUrl() + "user/getUserBehavior?page=%d&userId=%s&pageSize=10";
    }

    public void setListener(ResultCallback<List<UserTrack>> _listener) {
        listener = _listener;
    }

    public void loadPage(int _page, String _userId) {
        if (_page == 1) {
            isEnd = false;
        }
        // Example: page 2 and user u1 give ...getUserBehavior?page=2&userId=u1&pageSize=10,
        // followed by &pid= when a pid is stored.
        String url = String.format(urlTemplate, _page, _userId);
        // Page 1 never sends pid, so a fresh load ignores any pid left from an earlier run.
        if (!StringUtils.isEmpty(pid) && _page != 1) {
            url = url + "&pid=" + pid;
        }
        requestUrl(url);

    }




    public void requestUrl(String url) {
        ApiClient.post(url, null, null, new RequestCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String respString) {
                try {
                    JSONObject jobj = new JSONObject(respString);
                    // getInt throws when isEnd or page is absent. The catch below only logs, so
                    // the listener then receives neither a result nor a failure.
                    isEnd = jobj.getInt("isEnd") == 1;
                    page = jobj.getInt("page");
                    pid= jobj.optString("pid");
                    JSONArray array = jobj.getJSONArray("doc");
                    int count = array.length();
                    // The 40 is only an initial capacity; the list holds however many entries pass
                    // the type filter.
                    List<UserTrack> list = new ArrayList<UserTrack>(40);

                    for (int i = 0; i < count; i++) {
                        // Reuses jobj for each entry, since the outer object's fields have already
                        // been read.
                        jobj = array.getJSONObject(i);
                        UserTrack userTrack = new UserTrack();
                        userTrack.userId = jobj.getString("userId");
                        userTrack.time = jobj.getString("time");
                        userTrack.objectType = jobj.getInt("objectType");
                        userTrack.objectId = jobj.getString("objectId");
                        userTrack.id = jobj.getString("id");
                        userTrack.userName = jobj.getString("userName");
                        userTrack.userShowPicSmallUrl = jobj.getString("userShowPicSmallUrl");
                        userTrack.discription = jobj.getString("discription");
                        String dataStr = jobj.getString("data");
                        // objectType 1 and 13 map to FigTxt, 2 to Lived, 3 to Live and 4 to
                        // Raiders; any other type is skipped. Every field above is required, so
                        // one missing field throws and drops the whole page.
                        if (userTrack.objectType == 1 || userTrack.objectType == 13 ) {
                            userTrack.data = GsonHelper.getInstance().gson.fromJson(dataStr, FigTxt.class);
                        } else if (userTrack.objectType == 2) {
                            userTrack.data = GsonHelper.getInstance().gson.fromJson(dataStr, Lived.class);
                        } else if (userTrack.objectType == 3) {
                            userTrack.data = GsonHelper.getInstance().gson.fromJson(dataStr, Live.class);
                        } else if (userTrack.objectType == 4) {
                            userTrack.data = GsonHelper.getInstance().gson.fromJson(dataStr, Raiders.class);
                        } else {
                            continue;
                        }
                        list.add(userTrack);
                    }
                    deliverTracks(list);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                deliverError(msg);
            }
        });


    }

    /**
     * isEnd and page are read when the runnable runs, not when it is posted; a null listener drops
     * the list.
     */
    public void deliverTracks(final List<UserTrack> _list) {

        if (listener != null) {
            ApiClient.getInstance(context).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(isEnd, page, _list);
                }
            });
        }

    }

    /**
     * A null listener drops the message; otherwise onFailure runs through the same handler as
     * results.
     */
    public void deliverError(final String msg) {
        if (listener != null) {
            ApiClient.getInstance(context).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg);
                }
            });
        }
    }

}
