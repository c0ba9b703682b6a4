/*
 * Sends an album collect or uncollect request. When the server answers with a success status, it
 * posts an SnsEvent with action 4 on the default EventBus, carrying the album id, the collection
 * flag and the list position. The event is posted on whichever thread invokes onResponse; failures
 * and unsuccessful statuses post nothing.
 */
package com.meldadex.code.task;

import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消/收藏专辑任务
 */
public class AlbumCollectRequest implements Callback {
    private String albumId;
    private int isCollection;
    private int position;

    public AlbumCollectRequest(String albumId, int isColection) {
        this.albumId = albumId;
        this.isCollection = isColection;
        // -1 marks that no list position was given, so subscribers receive -1 as the event's
        // position.
        position = -1;
    }

    public AlbumCollectRequest(String albumId, int isColection, int position) {
        this(albumId, isColection);
        this.position = position;
    }

    public void send() {
        ApiClient.postAsync(ServerConfig.getInstance().getSnsUrl() + "share/collectAlbum?objectId="
                        + albumId + "&isCollection=" + isCollection, null, null, this);
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            SnsEvent snsEvent = new SnsEvent();
            snsEvent.action = 4;
            snsEvent.id = albumId;
            // data carries the flag as it was sent, so receivers get the requested state, not a
            // value read back from the response body.
            snsEvent.data = isCollection;
            snsEvent.position = position;
            EventBus.getDefault().post(snsEvent);
        }
    }
}
