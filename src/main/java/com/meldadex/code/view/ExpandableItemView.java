/*
 * Shows a tab cell made of a title and an arrow image, with a checked flag and an optional
 * FilterTab whose name becomes the title. setChecked restyles the title color and arrow image only
 * when the flag actually changes.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.widget.filter.model.FilterTab;

public class ExpandableItemView extends LinearLayout {
    private TextView titleView;
    private ImageView arrowView;
    private boolean checked = false;

    public ExpandableItemView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout to this view, so the lookups below search that inflated content.
        View view = inflater.inflate(R.layout.item_expandable, this, true);
        titleView = (TextView) view.findViewById(R.id.title);
        arrowView = (ImageView) view.findViewById(R.id.filter_arrow);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Null until setTab receives a non-null tab.
     */
    private FilterTab tab;

    /**
     * A null tab is ignored and the previous tab and title are kept.
     */
    public void setTab(FilterTab tab) {
        if (tab == null){
            return;
        }
        setTitle(tab.name);
        this.tab = tab;
    }
    
    /**
     * Returns -1 when no tab has been set.
     */
    public int getTabType(){
        if (tab != null){
            return tab.type;
        }else {
            return -1;
        }
         
    }
    
    public FilterTab getTab(){
        return tab;
    }

    /**
     * Reads the displayed text, so setTitle and setTab are both reflected here.
     */
    public String getTitle() {
        CharSequence contentText = titleView.getText();
        if (contentText != null) {
            return contentText.toString();
        } else {
            return null;
        }
    }

    /**
     * 选中：箭头向上 未选中：箭头向下
     */
    public void setChecked(boolean checked) {
        // Repeating the current state is a no-op, so callers can set it unconditionally.
        if (checked && !this.checked) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
            arrowView.setImageResource(R.drawable.icon_com_up_arrow);
            this.checked = true;
        } else if (!checked && this.checked) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_v2));
            arrowView.setImageResource(R.drawable.filter_arrow_down);
            this.checked = false;
        }
    }


    public boolean isChecked() {
        return checked;
    }
}
