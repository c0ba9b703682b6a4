/*
 * Fills a vertical list with one inflated row per subscription code, showing a numbered title, the
 * code and a colored status description.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.SubscribeCode;

import java.util.List;

/**
 * 订单里面的码列表
 */

public class OrderCodeListView extends LinearLayout {

    private final Context context;

    public OrderCodeListView(Context context) {
        this(context, null, -1);
    }

    public OrderCodeListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OrderCodeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void bindCodes(List<SubscribeCode> codes){
        // A null or empty list returns early and leaves any rows already shown in place.
        if(codes==null||codes.size()==0)return;
        if(getChildCount()!=0)removeAllViews();
        int size = codes.size();
        for(int i=0;i<size;i++){
            SubscribeCode code = codes.get(i);
            // Null entries are skipped but the index still advances, so titles keep gaps: for [a,
            // null, b] the rows are numbered 1 and 3.
            if(code==null)continue;
            // Inflated with the parent for layout params but not attached, then added by addView
            // below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_code, this,false);
            TextView titleText = (TextView) view.findViewById(R.id.book_title);
            TextView book_Code = (TextView) view.findViewById(R.id.book_code);
            TextView bookStatus = (TextView) view.findViewById(R.id.book_status);
            // Counts every entry, nulls included, so only a list of exactly one entry gets an
            // unnumbered title.
            if(codes.size()==1){
                titleText.setText(getResources().getString(R.string.book_subscribe) + " ");
            }else{
                titleText.setText(getResources().getString(R.string.book_subscribe) + " " + (i + 1));
            }
            book_Code.setText(code.subscribeCode);
            // Statuses 0 and 2 get their own colors; every other status uses color_9.
            switch (code.codeStatus) {
                case 0:
                    bookStatus.setTextColor(getResources().getColorStateList(R.color.color_00bb77));
                    break;
                case 2:
                    bookStatus.setTextColor(getResources().getColorStateList(R.color.color_f92));
                    break;
                default:
                    bookStatus.setTextColor(getResources().getColorStateList(R.color.color_9));
                    break;
            }
            bookStatus.setText(code.codeStatusDesc);
            addView(view);
        }
    }
}
