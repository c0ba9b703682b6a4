/*
 * Check-in item view that inflates its own layout and binds a DataShow's pDate and pCoin to a
 * title and a golds text view. Constructors chain to the three-argument one, which looks both
 * children up once, so setViewsData can rebind at any time.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.DataShow;

public class CheckInStyleOneView extends LinearLayout {
    private TextView titleView;
    private TextView goldsView;

    public CheckInStyleOneView(Context context) {
        this(context, null);
    }

    public CheckInStyleOneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInStyleOneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_check_in_one, this, true);
        titleView = (TextView) findViewById(R.id.view_check_in_one_title_tv);
        goldsView = (TextView) findViewById(R.id.view_check_in_one_golds_tv);
    }

    /**
     * dataShow must not be null, since both fields are read without a check; each call simply
     * overwrites the two texts.
     */
    public void setViewsData(DataShow dataShow) {
        titleView.setText(dataShow.pDate);
        goldsView.setText(dataShow.pCoin);
    }
}
