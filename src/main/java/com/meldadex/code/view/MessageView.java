/*
 * Builds a message-list row from item_message_single, applying an icon, a dot image and a name
 * taken from custom XML attributes. Callers then toggle the unread dot, switch between a count
 * badge and a next arrow, and choose which of two dividers shows.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class MessageView extends LinearLayout {

    private ImageView iconView;
    private ImageView dotView;
    private TextView  kindView;
    private TextView  countView;
    private ImageView nextView;
    private View      dividerView;
    private View      dividersView;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_message_single, this);

        iconView = (ImageView) findViewById(R.id.item_image_icon);
        dotView = (ImageView) findViewById(R.id.item_image_dot);
        kindView = (TextView) findViewById(R.id.item_txt_kind);
        countView = (TextView) findViewById(R.id.item_message_count);
        nextView = (ImageView) findViewById(R.id.item_image_next);
        dividerView = findViewById(R.id.item_message_view_divider);
        dividersView = findViewById(R.id.item_message_view_dividers);

        // A default of -1 marks an attribute as absent, so only the resources given in XML replace
        // what the layout already shows; the TypedArray is recycled once all three ids are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageView);
        int iconId = a.getResourceId(R.styleable.MessageView_iconId, -1);
        int dotId = a.getResourceId(R.styleable.MessageView_dotId, -1);
        int nameId = a.getResourceId(R.styleable.MessageView_nameId, -1);
        a.recycle();

        if (iconId != -1) {
            iconView.setImageResource(iconId);
        }
        if (dotId != -1) {
            dotView.setImageResource(dotId);
        }
        if (nameId != -1) {
            kindView.setText(nameId);
        }
    }

    /**
     * The two dividers are shown one at a time: VISIBLE shows dividerView and hides dividersView,
     * while INVISIBLE or GONE applied to the first makes the second visible.
     */
    public void setDividerViewVisibility(int visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible);
        }
        if (dividersView != null) {
            dividersView.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void setHasMessage(boolean has) {
        if (has) {
            dotView.setVisibility(VISIBLE);
        } else {
            dotView.setVisibility(GONE);
        }
    }

    /**
     * Zero shows the arrow in place of the badge; otherwise counts up to 99 show as they are (42
     * shows "42") and 100 or more show "99+", e.g. 150.
     */
    public void setMsgCount(int count) {
        if (count == 0) {
            countView.setVisibility(GONE);
            nextView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(VISIBLE);
            nextView.setVisibility(GONE);

            countView.setBackgroundResource(R.drawable.bg_number_short);
            if (count >= 100) {
                countView.setText("99+");
            } else {
                countView.setText(String.valueOf(count));
            }
        }
    }

}
