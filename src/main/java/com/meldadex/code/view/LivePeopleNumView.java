/*
 * A compound view that inflates a flag image and three texts: a status, a people count and a
 * suffix after the count. The image and suffix start from the LiveNum XML attributes, and each
 * setter replaces one part's content afterwards.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class LivePeopleNumView extends RelativeLayout {
    /**
     * Both fields are read once in the constructor; when the attributes are absent, they fall back
     * to R.drawable.onair and R.string.man.
     */
    private final int flagImageRes;
    private final int numTipRes;

    private Context context;
    private ImageView flagImg;
    private TextView statusTxt;
    private TextView peopleNumTxt;
    private TextView numTipTxt;

    public LivePeopleNumView(Context context) {
        this(context, null);
    }

    public LivePeopleNumView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LivePeopleNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.LiveNum);
        flagImageRes = ta.getResourceId(R.styleable.LiveNum_flagImageRes,R.drawable.onair);
        numTipRes = ta.getResourceId(R.styleable.LiveNum_numTipRes,R.string.man);
        ta.recycle();
        // Stored before initView, because initView inflates the layout with this context.
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.view_people_num, this, true);
        flagImg = findViewById(R.id.flag_img);
        flagImg.setImageResource(flagImageRes);
        statusTxt = findViewById(R.id.status_txt);
        peopleNumTxt = findViewById(R.id.people_num_txt);
        numTipTxt = findViewById(R.id.num_tip_txt);
        // The int overload resolves numTipRes as a string resource.
        numTipTxt.setText(numTipRes);
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt.setText(statusTxt);
    }

    public void setPeopleNumTxt(String peopleNumTxt) {
        this.peopleNumTxt.setText(peopleNumTxt);
    }

    /**
     * Replaces the suffix set from numTipRes with a literal string.
     */
    public void setNumTipTxt(String numTip) {
        numTipTxt.setText(numTip);
    }

    /**
     * Replaces the image source of the flag image, which the constructor set from flagImageRes.
     */
    public void setImageBg(int resId) {
        flagImg.setImageResource(resId);
    }
}
