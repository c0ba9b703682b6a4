/*
 * Builds and recycles one list row for a ChoicenessProduct. obtain either inflates the cell or
 * pulls the holder back out of a reused view's tag. bind fills the image, title, optional subtitle
 * and divider, and the holder itself handles the row click. bind must run before any click,
 * because onClick reads the product and position stored by the last bind to log an event and open
 * the product's scheme URL through Router.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.ChoicenessProduct;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class ChoicenessProductHolder implements View.OnClickListener {
    private ChoicenessProduct product;
    public View rootView;
    private View bottomLine;
    private ImageView picView;
    private TextView titleTxt, viceTitleTxt;
    private int position;

    private ChoicenessProductHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meal_raider_list_cell, parent, false);
        picView = (ImageView) rootView.findViewById(R.id.item_meal_raider_sub_img1);
        titleTxt = (TextView) rootView.findViewById(R.id.item_meal_raider_txt_sub_title1);
        viceTitleTxt = (TextView) rootView.findViewById(R.id.item_meal_raider_sub_txt_content1);
        bottomLine = rootView.findViewById(R.id.item_meal_raider_cell_bottom_line);
        rootView.setOnClickListener(this);
        // Storing the holder as the tag is what lets obtain return it when the adapter passes this
        // view back as convertView.
        rootView.setTag(this);
    }

    public static ChoicenessProductHolder obtain(View convertView, ViewGroup parent) {
        if (null == convertView) {
            return new ChoicenessProductHolder(parent);
        } else {
            return (ChoicenessProductHolder) convertView.getTag();
        }
    }

    public void bind(Context context, ChoicenessProduct model, boolean showBottomLine, int position) {
        this.product = model;
        this.position = position;
        bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(context, model.picUrl, picView);
        titleTxt.setText(model.title);
        // An empty subtitle hides its view, and a non-empty one makes it visible again, so a
        // reused row never keeps the previous item's state.
        if (TextUtils.isEmpty(model.viceTitle)) {
            viceTitleTxt.setVisibility(View.GONE);
        } else {
            viceTitleTxt.setVisibility(View.VISIBLE);
            viceTitleTxt.setText(model.viceTitle);
        }
    }


    @Override
    public void onClick(View v) {
        // The event value is the position and the URL joined by a comma, so position 3 gives "3,"
        // followed by the scheme URL.
        StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "reserve_some_meal_clk", position + "," + product.schemeUrl);
        Router.getInstance().open(v.getContext(), product.schemeUrl, null);
    }
}
