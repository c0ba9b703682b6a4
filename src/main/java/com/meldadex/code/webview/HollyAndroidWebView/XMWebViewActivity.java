/*
 * Hosts an XMWebView and passes activity results back to the chooser callback the view stored
 * before launching. Request codes 65535 and 65533 answer the single-Uri callback, and 65534 and
 * 65532 answer the Uri-array callback. The pick codes pass on the intent's data, while the camera
 * codes report the fixed photo path the camera wrote to. Each delivered result clears the stored
 * callback so the next file input can open a new chooser. setWebView must be called before any
 * result arrives, and onDestroy releases the view's recorder and location updates.
 */
package com.meldadex.code.webview.HollyAndroidWebView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldadex.code.activity.BaseActivity;

import java.io.File;

/**
 * 浏览器activity 用于生命周期返回
 */
public class XMWebViewActivity extends BaseActivity {

    public XMWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 65535) {
            if (resultCode == RESULT_OK) {
                if (webView==null){
                    return;
                }
                if (webView.getmUploadMessage() == null)
                    return;
                // The result intent may be null, in which case the delivered Uri is null.
                Uri result = intent == null ? null : intent.getData();
                webView.getmUploadMessage().onReceiveValue(result);
                webView.setmUploadMessage(null);
            } else if (resultCode == RESULT_CANCELED) {
                webView.getmUploadMessage().onReceiveValue(null);
                webView.setmUploadMessage(null);
            }
        } else if (requestCode == 65534) {
            if (resultCode == RESULT_OK) {
                if (webView==null){
                    return;
                }
                if (webView.getmUploadMessageForAndroid5() == null)
                    return;
                Uri result = intent == null ? null : intent.getData();
                // A successful pick with no data is answered with an empty array, meaning no file
                // was chosen, while null is reserved for cancel.
                if (result != null) {
                    webView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{result});
                } else {
                    webView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                }
                webView.setmUploadMessageForAndroid5(null);
            } else if (resultCode == RESULT_CANCELED) {
                if (webView == null || webView.getmUploadMessageForAndroid5() == null)
                    return;
                webView.getmUploadMessageForAndroid5().onReceiveValue(null);
                webView.setmUploadMessageForAndroid5(null);
            }
        } else if (requestCode == 65533) {
            if (resultCode == RESULT_OK) {
                try {
                    if (webView.getmUploadMessage() == null)
                        return;
                    Uri uri = Uri.fromFile(new File(WebViewUtils.getPhotoPath()));
                    webView.getmUploadMessage().onReceiveValue(uri);
                    webView.setmUploadMessage(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (webView == null || webView.getmUploadMessage() == null)
                    return;
                webView.getmUploadMessage().onReceiveValue(null);
                webView.setmUploadMessage(null);
            }
        } else if (requestCode == 65532) {
            if (resultCode == RESULT_OK) {
                try {
                    if (webView.getmUploadMessageForAndroid5() == null)
                        return;
                    Uri uri = Uri.fromFile(new File(WebViewUtils.getPhotoPath()));
                    webView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{uri});
                    webView.setmUploadMessageForAndroid5(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (webView == null || webView.getmUploadMessageForAndroid5() == null)
                    return;
                webView.getmUploadMessageForAndroid5().onReceiveValue(null);
                webView.setmUploadMessageForAndroid5(null);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView!=null){
            // Stops location updates and discards any recording before dropping the reference.
            webView.release();
            webView=null;
        }
    }

    /**
     * Must be called with the view created for this activity so that results can reach its stored
     * callbacks.
     */
    public void setWebView(XMWebView webview){
        this.webView= webview;
    }
}
