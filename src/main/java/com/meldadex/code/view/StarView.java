/*
 * Favorite toggle whose look comes from XML attributes: layoutStyle picks one of three layouts, of
 * which 3 and 4 show a count, and countStyle formats that count. A bind call stores the content
 * id, type and status and draws the matching icon. A tap flips the state locally and opens the
 * album chooser dialog through the bound activity or fragment, and the result arrives through
 * FavoriteToggle's onToggled callback, which redraws the icon, adjusts the count and notifies the
 * CountCallback. registerMode decides whether the view registers as that callback when built (0)
 * or on each tap (1), and clearListener clears it.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.fragment.dialog.ChooseAlbumToAddDialog;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.util.image.FavoriteToggle;

/**
 * 功能：收藏控件, 支持多种样式
 * - bind方法之后, 用selectedIcon和unselectedIcon表示被收藏和没被收藏的样子
 */

public class StarView extends LinearLayout implements View.OnClickListener, FavoriteToggle.ToggleCallback {

    private final Context context;
    private final ImageView iconView;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    /**
     * Favorite count shown in the count text, adjusted by one on each onToggled.
     */
    private long likeCount = 0;
    private final LayoutInflater inflater;
    /**
     * 1 when favorited, 0 otherwise; onClick flips it before the dialog opens.
     */
    private int selectState;
    private String contentId;
    private int contentType;
    private BaseActivity activity;
    /**
     * Only layout styles 3 and 4 set this; it stays null for style 0.
     */
    private TextView countView;

    /**
     * 0 is the icon-only layout, 3 places the count to the right and 4 below.
     */
    private int layoutStyle;
    private String emptyText;
    /**
     * How refreshCount formats a positive count; defaults to 2.
     */
    private final int countStyle;
    private final int textColor;
    /**
     * 0 registers with FavoriteToggle in the constructor, 1 registers on each click.
     */
    private final int registerMode;
    private float textSize;
    private CountCallback listener;
    private Fragment fragment;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //手动设置
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        layoutStyle = a.getInt(R.styleable.StarView_layoutStyle, 0);
        countStyle = a.getInt(R.styleable.StarView_countStyle, 2);
        selectedIcon = a.getDrawable(R.styleable.StarView_selectedIcon);
        unselectedIcon = a.getDrawable(R.styleable.StarView_unselectedIcon);
        emptyText = a.getString(R.styleable.StarView_emptyText);
        // 0 means no size attribute was given, and the default dimen12sp size is used below.
        textSize = a.getDimensionPixelSize(R.styleable.StarView_starViewTextSize, 0);
        boolean textBold = a.getBoolean(R.styleable.StarView_textBold, false);
        textColor = a.getColor(R.styleable.StarView_starViewTextColor, ContextCompat.getColor(getContext(), R.color.common_text_v2));
        registerMode = a.getInt(R.styleable.StarView_registerMode, 0);
        a.recycle();
        //自动设置部分
        inflater = LayoutInflater.from(context);
        switch (layoutStyle) {
            case 0:
                inflater.inflate(R.layout.view_star_no_txt, this, true);
                break;
            case 3:
                inflater.inflate(R.layout.view_star_right, this, true);
                countView = (TextView) findViewById(R.id.star_view_tv);
                break;
            case 4:
                inflater.inflate(R.layout.view_star_bottom, this, true);
                countView = (TextView) findViewById(R.id.star_view_tv);
                break;

        }
        iconView = (ImageView) findViewById(R.id.star_view_img);
        if (countView != null) {
            countView.getPaint().setFakeBoldText(textBold);
            if (textSize == 0) {
                countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen12sp));
            } else {
                countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            countView.setTextColor(textColor);
        }

        if (registerMode == 0) {
            FavoriteToggle.getInstance().setCallback(this);
        }
        setOnClickListener(this);
    }

    /**
     * Only stores state, draws the icon and the count; status 1 selects selectedIcon and any other
     * value the unselected one.
     */
    public void bind(int contentType, String contentId, int status) {
        this.selectState = status;
        this.contentType = contentType;
        this.contentId = contentId;
        if (selectState == 1) {
            iconView.setImageDrawable(selectedIcon);
        } else {
            iconView.setImageDrawable(unselectedIcon);
        }
        refreshCount();
    }

    /**
     * The overloads store the activity or fragment, count and listener as given, then fall through
     * to the base bind; an overload without a count keeps the previous likeCount.
     */
    public void bind(BaseActivity activity, long selectCount, int contentType, String contentId, int status) {
        this.activity = activity;
        this.likeCount = selectCount;
        bind(contentType, contentId, status);
    }

    public void bind(BaseActivity activity, int contentType, String contentId, int status, CountCallback listener) {
        this.activity = activity;
        this.listener = listener;
        bind(contentType, contentId, status);
    }

    public void bind(BaseActivity activity, long selectCount, int contentType, String contentId, int status, CountCallback listener) {
        this.activity = activity;
        this.likeCount = selectCount;
        this.listener = listener;
        bind(contentType, contentId, status);
    }

    public void bind(Fragment fragment, int contentType, String contentId, int status, CountCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
        bind(contentType, contentId, status);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        // Flips 0 to 1 or 1 to 0 but does not redraw; the icon changes only when onToggled
        // arrives.
        selectState = (selectState + 1) % 2;
        if (registerMode == 1) {
            FavoriteToggle.getInstance().setCallback(this);
        }
        // The activity is preferred; with neither an activity nor a fragment bound, the tap
        // changes selectState and nothing opens.
        if (activity != null) {
            ChooseAlbumToAddDialog.showFromActivity(activity, contentType, contentId, selectState);
        } else if (fragment != null) {
            ChooseAlbumToAddDialog.showFromFragment(fragment, contentType, contentId, selectState);
        }

    }

    /**
     * Receives the outcome from FavoriteToggle; the listener is told for any status, but only 0
     * and 1 change the icon and count.
     */
    @Override
    public void onToggled(int status) {
        selectState = status;
        if (listener != null) {
            listener.onCountChanged(status);
        }
        switch (status) {
            case 0:
                //收藏被删除
                iconView.setImageDrawable(unselectedIcon);
                // Style 0 has no count text, so the count is left as is.
                if (layoutStyle != 0) {
                    likeCount -= 1;
                    refreshCount();
                }
                break;
            case 1:
                //收藏被添加
                iconView.setImageDrawable(selectedIcon);
                if (layoutStyle != 0) {
                    likeCount += 1;
                    refreshCount();
                }
                break;
        }

    }

    /**
     * A count below 1 shows emptyText alone. For a count of 5, style 1 gives " 5", style 2 gives
     * emptyText plus " 5", and style 3 gives "5人" plus emptyText; other styles leave the text as
     * it was.
     */
    private void refreshCount() {
        if (countView == null) {
            return;
        }
        if (likeCount < 1) {
            countView.setText(emptyText);
        } else {
            switch (countStyle) {
                case 1:
                    countView.setText(" " + likeCount);
                    break;
                case 2:
                    countView.setText(emptyText + " " + likeCount);
                    break;
                case 3:
                    countView.setText(likeCount + "人" + emptyText);
                    break;

            }
        }

    }

    /**
     * Clears FavoriteToggle's callback by setting it to null.
     */
    public void clearListener() {
        FavoriteToggle.getInstance().setCallback(null);
    }
}
