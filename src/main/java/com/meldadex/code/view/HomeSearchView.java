/*
 * Inflates a layout holding a title text and a logo image into this FrameLayout and keeps a
 * nine-second countdown timer. When the timer finishes, it shows the title with the text from
 * fallbackTextRes and hides the logo.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;

public class HomeSearchView extends FrameLayout {

    private TextView titleSearchText;

    private ImageView logoView;

    /**
     * Runs for 9000 ms with a tick every 1000 ms. Ticks do nothing, so the only effect is
     * onFinish, which reads the two views assigned in the constructor.
     */
    private CountDownTimer resetTimer = new CountDownTimer(9 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            titleSearchText.setText(fallbackTextRes);
            titleSearchText.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
        }
    };
    /**
     * String resource id passed to setText(int) in onFinish, so it must hold a valid string
     * resource when the timer ends.
     */
    private int fallbackTextRes;

    public HomeSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views children of this FrameLayout, which the
        // two findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_home_logo, this, true);
        titleSearchText = (TextView) findViewById(R.id.home_title_search);
        logoView = (ImageView) findViewById(R.id.home_logo);
    }

}
