/*
 * Routes a URL to the order payment screen: it parses a JSON order from the URL's "data" query
 * parameter, copies it into a CommonOrderBase and starts OrderPayActivity with that order and the
 * URL's "type" value.
 */
package com.meldadex.code.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.meldadex.code.activity.OrderPayActivity;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.OrderH5Bean;
import com.meldadex.router.RouteHandler;
import com.meldadex.router.bean.ActionBean;

import java.util.HashMap;

public class OrderPayHandler extends RouteHandler {

    @Override
    public ActionBean open(Context context, String url, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        String jsonData = uri.getQueryParameter("data");
        String type = uri.getQueryParameter("type");

        Gson gson = new Gson();
        // A missing "data" parameter makes getQueryParameter give null, and Gson returns null for
        // null input, so that case ends at the check below.
        OrderH5Bean orderH5 = gson.fromJson(jsonData, OrderH5Bean.class);
        if (orderH5 == null) {
            return null;
        }
        // count is concatenated with an empty string to pass it as text, so a count of 3 becomes
        // "3".
        CommonOrderBase orderInfo = new CommonOrderBase(orderH5.id, orderH5.subscribeId, orderH5.title, orderH5.price, orderH5.dateTime, orderH5.count + "", orderH5.totalPay, 2, 1, orderH5.supportDiscount);

        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("Type", type);

        context.startActivity(intent);

        // Returns null on success as well as on failure, so callers cannot tell from the result
        // whether the screen was opened.
        return null;
    }
}
