/*
 * A vertical LinearLayout that shows SelectTalk tags as "#name#" TextViews and wraps them into
 * horizontal rows. setFlowViewData builds one styled, clickable TextView per item, with checked
 * items drawn in white on a gradient. layoutItems then measures each tag and starts a new row when
 * the running width reaches flowMaxWidth. The padding and margin fields are fixed in the
 * constructor and read when the tags are built.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.SelectTalk;
import com.meldadex.code.util.StringUtils;

import java.util.List;

public class IrregularFlowView extends LinearLayout {

    /**
     * Both the widest a single tag may grow and the running-width threshold that starts a new row.
     */
    private int flowMaxWidth;
    private int unusedCount = 0;

    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    private int marginLeft    = 0;
    private int marginRight   = 0;
    private int marginTop     = 0;
    private int marginBottom  = 0;
    private Context context;
    private OnItemClickListener itemClickListener;

    public IrregularFlowView(Context context) {
        this(context, null);
    }

    public IrregularFlowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IrregularFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    private void initAttributes(AttributeSet attrs) {
        context = getContext();
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setGravity(Gravity.START);
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);

        // Each tag gets 10dp of horizontal padding inside it and 3.5dp of margin on each side,
        // which puts neighbouring tags 7dp apart.
        paddingLeft = StringUtils.dpToPx(context, 10);
        paddingRight = paddingLeft;
        marginLeft = StringUtils.dpToPx(context, 3.5f);
        marginRight = marginLeft;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IrregularFlow);
        // A width of 0 falls back to screen width minus 80dp.
        flowMaxWidth = array.getDimensionPixelSize(R.styleable.IrregularFlow_flowMaxWidth,
                StringUtils.getScreenWidth(context)- StringUtils.dpToPx(context,26f));
        if (flowMaxWidth==0) {
            flowMaxWidth = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context,80f);
        }
        // The marginTop attribute serves as both the vertical margin and the vertical padding, with different
        // defaults (2dp and 8dp).
        marginTop = array.getDimensionPixelSize(R.styleable.IrregularFlow_marginTop, StringUtils.dpToPx(context,2f));
        marginBottom = marginTop;
        paddingTop = array.getDimensionPixelSize(R.styleable.IrregularFlow_marginTop, StringUtils.dpToPx(context,8f));
        paddingBottom = paddingTop;
        array.recycle();
    }

    /**
     * 设置对应的flow数据
     * @param datas
     */
    public void setFlowViewData(List<SelectTalk> datas){
        // Empty or null data only hides the view; old rows are kept, and a later non-empty call
        // makes the view visible again.
        if (datas==null||datas.size()==0){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            int count = datas.size();
            // Filled in the same order as datas, so the index a click reports is the item's
            // position in the list.
            View[] arrays = new View[count];
            // This LayoutParams object is shared by every tag; layoutItems adds each tag with its
            // own params later on.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < count; i++) {
                // A final copy of the loop index, which the anonymous click listener below
                // captures.
                final int index = i;
                String text = datas.get(i).tagName;

                TextView textView = new TextView(context);
                //设置文字属性
                textView.setMaxLines(1);
                // A middle ellipsis with the width cap keeps both ends of an over-long tag
                // visible.
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setMaxWidth(flowMaxWidth);
                textView.setText("#"+text+"#");
                if (datas.get(i).isChecked) {
                    //选中
                    textView.setBackgroundResource(R.drawable.shape_bg_com_main_color_gradient);
                    textView.setTextColor(Color.WHITE);
                }else {
                    //未选中
                    textView.setBackgroundResource(R.color.white);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                }
                textView.setLayoutParams(lp);
                //隔行间距
                textView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
                // A single-argument setTextSize is in sp.
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                arrays[index] = textView;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener!=null) {
                            itemClickListener.onItemClick(index);
                        }
                    }
                });
            }
            layoutItems(arrays);
        }
    }

    //按宽度换行，实现不规则排列
    public void layoutItems(View[] arrays) {
        // Despite its name, this is the running width of the row being filled, not a maximum.
        int maxWidth = 0;
        // Earlier rows are cleared, so each call replaces the whole layout.
        removeAllViews();
        LinearLayout outLinear = new LinearLayout(context);
        LinearLayout.LayoutParams outParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        outLinear.setLayoutParams(outParams);
        outLinear.setGravity(Gravity.START);
        outLinear.setOrientation(HORIZONTAL);
        LinearLayout inLinear;
        for (View item : arrays) {
            inLinear = new LinearLayout(context);
            inLinear.setOrientation(HORIZONTAL);
            inLinear.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams inlp = new AbsListView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            inLinear.setLayoutParams(inlp);

            // Passing MeasureSpec.UNSPECIFIED as both specs measures the tag at its natural width,
            // which setMaxWidth still caps at flowMaxWidth.
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // The tag is fixed at its measured width and wrapped in its own horizontal container,
            // together with the margins.
            LinearLayout.LayoutParams lp = new LayoutParams(item.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
            //设定单行加入item的上下左右间隔
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            inLinear.addView(item, lp);

            inLinear.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            // Example: with flowMaxWidth 300 and tag widths 120, 120 and 90, the sums 120 and 240
            // stay on one row, and 330 reaches the limit, so the third tag starts a new row. Only
            // tag widths are summed here, not margins. If the first tag alone reaches the limit,
            // the still-empty first row is added before it.
            if ( (maxWidth += item.getMeasuredWidth() ) >= flowMaxWidth) {
                this.addView(outLinear);
                outLinear = new LinearLayout(context);
                LinearLayout.LayoutParams outParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                outLinear.setLayoutParams(outParams1);
                outLinear.setOrientation(HORIZONTAL);
                outLinear.setGravity(Gravity.START);
                outLinear.addView(inLinear, new LayoutParams(
                        inLinear.getMeasuredWidth(), inLinear.getMeasuredHeight()));
                // The new row's running width starts from the wrapper's measured width, which
                // includes the margins.
                maxWidth = inLinear.getMeasuredWidth();
            } else {
                outLinear.addView(inLinear);
            }
        }
        // The last row is always added, so an empty array leaves a single empty row.
        this.addView(outLinear);
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
