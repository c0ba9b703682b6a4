/*
 * A horizontal toolbar that inflates a header with a city selector, an action area with an icon,
 * and a search text. It reports taps on the city selector and the action area to a single
 * ToolbarListener. The constructor reads the optional actionRes attribute, styles and inflates the
 * views, and only then applies the icon, because actionIcon exists only after inflation. Getters
 * expose the city text and the action icon so callers can change them.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class HomeYPassToolbar extends LinearLayout implements View.OnClickListener {

    private TextView selectCityView;
    private ImageView actionIcon;
    private RelativeLayout actionLayout;
    private TextView searchView;

    private ToolbarListener listener;

    public HomeYPassToolbar(@NonNull Context context) {
        this(context, null);
    }

    public HomeYPassToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeYPassToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A resource id of 0 means the actionRes attribute was not given. The TypedArray is
        // recycled only after the id has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeCustomToolbar);
        int icon = typedArray.getResourceId(R.styleable.HomeCustomToolbar_actionRes, 0);
        initViews();
        // Must run after initViews, because setActionIcon writes into actionIcon, which bindViews
        // assigns.
        if (icon != 0) setActionIcon(icon);
        typedArray.recycle();
    }

    private void setActionIcon(int icon) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
        actionIcon.setImageDrawable(drawable);
    }

    private void initViews() {
        setupStyle();
        bindViews();
    }


    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_ypass_header, this, true);

        actionIcon = (ImageView) findViewById(R.id.iv_action);
        selectCityView = (TextView) findViewById(R.id.tv_selectCity);
        actionLayout = (RelativeLayout) findViewById(R.id.rl_action);
        searchView = (TextView) findViewById(R.id.tvSearch);

        // Only the action area and the city selector get this class as their click listener;
        // searchView gets no listener here.
        actionLayout.setOnClickListener(this);
        selectCityView.setOnClickListener(this);
    }

    private void setupStyle() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // A colour resource loaded through getDrawable gives a plain colour drawable used as the
        // background.
        setBackground(ContextCompat.getDrawable(getContext(), R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. When no ToolbarListener is set, taps are ignored.
        switch (v.getId()) {
            case R.id.rl_action:
                if (listener != null) listener.onActionClick();
                break;

            case R.id.tv_selectCity://切换城市
                if (listener != null) listener.onCityClick();
                break;

            default:
                break;
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type: this stores the toolbar
     * callback and does not make the toolbar itself clickable.
     */
    public void setOnClickListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public TextView getTvSelectCity() {
        return selectCityView;
    }

    public ImageView getIvAction() {
        return actionIcon;
    }

    /**
     * Callbacks run from onClick, on the thread that delivers view clicks.
     */
    public interface ToolbarListener {
        void onActionClick();

        void onCityClick();
    }
}
