/*
 * Hands the address in the route's url parameter to an outside browsable handler and reports the
 * outcome in the returned bean.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;
import com.meldadex.router.bean.ActionBeanFactory;

import java.util.HashMap;

public class WebIntentHandler extends RouteHandler {
    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        ActionBean actionBean = ActionBeanFactory.getInstance().create();
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter decodes the nested address, so it should arrive percent-encoded
            // inside the route; a missing parameter makes Uri.parse throw.
            uri = Uri.parse(uri.getQueryParameter("url"));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);
            context.startActivity(intent);

            actionBean.code = 0;
            actionBean.message = null;
        } catch (Exception e) {
            actionBean.code = -1;
            actionBean.message = e.getMessage();
        }
        return actionBean;
    }
}
