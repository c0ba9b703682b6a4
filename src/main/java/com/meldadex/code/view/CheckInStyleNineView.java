/*
 * Check-in item view with a tag. It inflates its layout, puts a DataShow's pDate, pCoin and
 * description into three text views, and loads its icon into an image view. Every constructor
 * chains to the three-argument one, which finds the four children once by the ids shared across
 * check-in layouts.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.DataShow;
import com.meldadex.code.util.image.ImageLoader;

public class CheckInStyleNineView extends LinearLayout {
    private TextView titleView;
    private TextView goldsView;
    private TextView tagView;
    private ImageView tagIcon;

    public CheckInStyleNineView(Context context) {
        this(context, null);
    }

    public CheckInStyleNineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInStyleNineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_check_in_nine, this, true);
        titleView = (TextView) findViewById(R.id.view_check_in_one_title_tv);
        goldsView = (TextView) findViewById(R.id.view_check_in_one_golds_tv);
        tagView = (TextView) findViewById(R.id.view_check_in_one_tag_tv);
        tagIcon = (ImageView) findViewById(R.id.view_check_in_one_tag_iv);
    }

    /**
     * dataShow must be non-null because every field is read without a check; each call rebinds all
     * four children.
     */
    public void setViewsData(DataShow dataShow) {
        titleView.setText(dataShow.pDate);
        goldsView.setText(dataShow.pCoin);
        tagView.setText(dataShow.description);
        // The icon loads through the ImageLoader singleton, and ic_check_in_card is handed over as
        // the placeholder drawable for the tag image.
        ImageLoader.getInstance().displayWithPlaceholder(getContext(), dataShow.icon,
                tagIcon, R.drawable.ic_check_in_card);
    }
}
