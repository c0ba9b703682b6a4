/*
 * A vertical LinearLayout for images loaded from file paths. setData clears its children and, when
 * the list has exactly one path, adds a square ImageView as wide as the layout's measured width,
 * showing the decoded file. A list of any other size leaves the layout empty.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ImgLayout extends LinearLayout {

    public ImgLayout(Context context) {
        super(context);
    }

    public ImgLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets the vertical orientation; the other two keep LinearLayout's
        // default horizontal orientation.
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    public void setData(List<String> data) {
        if (data == null) {
            return;
        }
        removeAllViews();
        if (data.size() == 1) {
            // getMeasuredWidth returns 0 before the first measure pass, which gives a 0 by 0
            // image, so setData needs the layout to have been measured first.
            int width = getMeasuredWidth();
            ImageView singleImg = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(width, width);
            // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null)
            // then shows nothing.
            singleImg.setImageBitmap(BitmapFactory.decodeFile(data.get(0)));
            singleImg.setLayoutParams(layoutParams);
            addView(singleImg);
        }
    }
}
