/*
 * Saves or removes a collection entry on the server for one object. execute always sends objectId,
 * isCollection and objectType. When isCollection is 1, it also adds albumId and title, each only
 * if non-empty. On success with any other isCollection value, it shows a short centred toast using
 * the application context; a successful add shows nothing, and errors are silent.
 */
package com.meldadex.code.task;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;

public class CollectionToggler {
    private String objectId;
    private int isCollection;
    private String albumId;
    private String title;
    private int objectType;

    public CollectionToggler(String objectId, int isCollection, int objectType, String albumId, String title) {
        this.objectId = objectId;
        this.isCollection = isCollection;
        this.objectType = objectType;
        this.albumId = albumId;
        this.title = title;
    }

    public void execute(){
        String url = ServerConfig.getInstance().getSnsUrl() + "user/saveShareCollection";
        FormParams params = new FormParams();
        params.put("objectId", objectId);
        params.put("isCollection", isCollection + "");
        params.put("objectType", objectType + "");

        // Removals send only the three base fields, even when albumId and title were given.
        if (isCollection == 1) {
            if (!TextUtils.isEmpty(albumId)) {
                params.put("albumId", albumId);
            }
            if (!TextUtils.isEmpty(title)) {
                params.put("title",title);
            }
        }

        ApiClient.postOnMainThread(url, params, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object responseBean) {
                // Any value other than 1, such as 0, counts as a removal and gets the cancel
                // toast.
                if (isCollection != 1) {
                    String tips = MeldaDexApplication.getInstance().getString(R.string.tips_cancel_collection);
                    Toast toast = Toast.makeText(MeldaDexApplication.getInstance(), tips, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void onError(int code, String msg) {
            }

        });
    }
}
