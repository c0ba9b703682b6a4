/*
 * Renders one day of a check-in strip from a fixed layout. setViewsData picks a background, a text
 * color, a count text size and a root size from the data's status and signinStatus pair.
 * applyStyle does the shared styling and rebuilds the root view's layout params from a size code,
 * widening the root when the data marked day seven. setViewsData sets the isSeventhDay flag and
 * applyStyle reads it, so the day check must happen before any style is applied.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.DataShow;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.StringUtils;

/**
 * 签到 Control
 */

public class CheckInView extends LinearLayout {
    private TextView titleView;
    private TextView countView;
    private LinearLayout rootView;
    private ImageView doneIcon;
    private RelativeLayout relativeLayout;
    /**
     * Set by setViewsData when the day number is 7. Nothing in this class sets it back to false.
     */
    boolean isSeventhDay = false;

    public CheckInView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // find calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_check_in, this, true);
        rootView = (LinearLayout) findViewById(R.id.view_check_in_root_view);
        titleView = (TextView) findViewById(R.id.view_check_in_title);
        countView = (TextView) findViewById(R.id.view_check_in_count);
        doneIcon = (ImageView) findViewById(R.id.view_check_in_done);
        relativeLayout = (RelativeLayout) findViewById(R.id.view_check_in_relayout);
    }

    /**
     * 填充数据
     * @param data 签到数据
     */
    public void setViewsData(DataShow data) {
        // Must come before applyStyle, which reads the flag to choose the 115dp width.
        if(data.No == 7) {
            isSeventhDay = true;
        }
        titleView.setText(data.pDate); // 设置标题时间
        countView.setText(data.pCoin); // 设置积分数量
        // 状态赋值
        if(data.status == 0) {
            if(data.signinStatus == 0) {
                rootView.setBackgroundResource(R.drawable.ic_check_in);
                applyStyle(R.color.color_5, 15, 2);
            }
            else if(data.signinStatus == 1) {
                rootView.setBackgroundResource(R.drawable.shape_bg_com_main_color_gradient_r5);
                applyStyle(R.color.white, 15, 1);
                // set include_check_in_done visivlity
                ViewUtils.setGone(false, doneIcon);
            }
        }
        else if(data.status == 1) {
            if(data.signinStatus == 1) {
                applyStyle(R.color.white, 14, 0);
                rootView.setBackgroundResource(R.drawable.shape_r4_9dff4d85_9dff5a5e);
                ViewUtils.setGone(false, doneIcon);
            }
        }
        else if(data.status == -1) {
            if(data.signinStatus == 0) {
                applyStyle(R.color.color_9, 14, 3);
                rootView.setBackgroundResource(R.drawable.shape_r4_f4);
            }
        }
    }

    /**
     * 设置样式
     * @param titleCountColorId title count 颜色
     * @param countSize count 字体大小
     * @param haveDoneStatus 布局尺寸样式
     */
    private void applyStyle(int titleCountColorId, int countSize, int haveDoneStatus) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), titleCountColorId));
        countView.setTextColor(ContextCompat.getColor(getContext(), titleCountColorId));
        countView.setTextSize(countSize);
        // New WRAP_CONTENT params replace the root's existing ones, so margins from the layout
        // file are dropped and only the values below apply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.view_check_in_relayout);
        // Size codes 0 and 3 give a 50dp square with a 6dp bottom margin, code 1 gives 56dp with
        // 3dp, and code 2 gives 63dp with no margin. An unknown code keeps wrap content. For
        // example, status 1 with signinStatus 1 passes code 0, so the root becomes 50 by 50 dp and
        // sits 6dp above the bottom.
        switch (haveDoneStatus) {
            case 0:
                layoutParams.width = StringUtils.dpToPx(getContext(), 50);
                layoutParams.height = StringUtils.dpToPx(getContext(), 50);
                layoutParams.bottomMargin = StringUtils.dpToPx(getContext(), 6);
                break;
            case 1:
                layoutParams.width = StringUtils.dpToPx(getContext(), 56);
                layoutParams.bottomMargin = StringUtils.dpToPx(getContext(), 3); // 3dp
                layoutParams.height = StringUtils.dpToPx(getContext(), 56); // 56dp
                break;
            case 2:
                layoutParams.width = StringUtils.dpToPx(getContext(), 63); // 63dp
                layoutParams.height = StringUtils.dpToPx(getContext(), 63); // 63dp
                break;
            case 3:
                layoutParams.width = StringUtils.dpToPx(getContext(), 50);
                layoutParams.height = StringUtils.dpToPx(getContext(), 50);
                layoutParams.bottomMargin = StringUtils.dpToPx(getContext(), 6);
                break;
            default:
                break;
        }

        // Only the width is overridden, so the day-seven cell keeps the height of its size code:
        // 115 by 63 dp for code 2.
        if (isSeventhDay) {
            layoutParams.width = StringUtils.dpToPx(getContext(), 115);
        }
        rootView.setLayoutParams(layoutParams);
    }
}
