/*
 * Shows a closable tip inside the layout, taking its tag, arrow direction and text from the
 * TipView XML attributes. Closing it calls the optional listener with the tag, hides the view and
 * stores true under a key built from the tag, so each tip gets its own dismissed flag.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.callback.NameCallback;

public class TipsInsideView extends RelativeLayout implements View.OnClickListener {

    /**
     * Base key; initViews appends tipTag once, so a null tag yields the suffix null.
     */
    private String prefKey = "tip_no_show";
    private TextView contentView;
    private ImageView closeView;
    private final LayoutInflater inflater;
    private String tipTag;
    private int direction;
    private String content;
    private boolean shown;

    private NameCallback dismissListener;

    private final Context context;

    public void setListener(NameCallback listener) {
        this.dismissListener = listener;
    }

    public TipsInsideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsInsideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TipView);
        tipTag = typedArray.getString(R.styleable.TipView_tipTag);
        // A value of 0 inflates the left-side layout and 1 the bottom one; initViews handles only
        // these two values, and the view lookups after its switch need one of them.
        direction = typedArray.getInt(R.styleable.TipView_tipViewDirection, 0);
        content = typedArray.getString(R.styleable.TipView_tipViewContent);
        typedArray.recycle();
        // Context and inflater must be assigned before initViews, which inflates with them.
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Returns the tip tag from XML instead of any tag stored through setTag.
     */
    @Override
    public String getTag() {
        return tipTag;
    }

    private void initViews() {
        prefKey += tipTag;
        View view = null;
        switch (direction) {
            case 0:
                //左侧
                view = inflater.inflate(R.layout.view_tip_left, this, true);
                break;
            case 1:
                //下方
                view = inflater.inflate(R.layout.view_tip_bottom, this, true);
                break;
        }
        contentView = (TextView) view.findViewById(R.id.tip_content_tv);
        closeView = (ImageView) view.findViewById(R.id.tip_close_img);

        contentView.setText(content);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (dismissListener != null) {
            dismissListener.onNameSelected(tipTag);
        }
        hide();
        // The flag is written after hiding, under the per-tag key built in initViews.
        AppConfigStore.getInstance(context).setBoolean(prefKey, true);
    }

    public void setContent(String content) {
        this.content = content;
        contentView.setText(content);
    }

    public void hide() {
        // Only clears the flag and the visibility; unlike a close tap, it stores nothing and does
        // not call the listener.
        shown = false;
        setVisibility(GONE);
    }
}
