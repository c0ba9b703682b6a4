/*
 * Header view with an image on the left, an optional tag over it, a title, a content line and a
 * second content line. The tag's visibility and image come from the canShow and id XML attributes
 * and can be changed later through setTagId. loadImage fills the left image with Glide, showing a
 * default picture until the URL loads.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;

/**
 * 顶部的一个布局
 * 上左图，右上面标题1，右下面头衔2
 */

public class OrderTitleView extends RelativeLayout{
    ImageView leftImage;
    ImageView leftTag;
    TextView titleText;
    TextView contentText;
    private TextView contentSecondText;

    public OrderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public void setTagId(int resId){
        leftTag.setImageResource(resId);
    }

    /**
     * Loads through the application context with a default placeholder, so the request follows the
     * application's lifecycle rather than the screen's.
     */
    public void loadImage(String url) {
        if(this.getContext() !=null){
            Glide
                    .with(this.getContext().getApplicationContext())
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.drawable.bg_information_default0036)
                    .into(leftImage);
        }
    }
    public void setTitle(String title){
        titleText.setText(title);
    }

    public void setContent(String content){
        contentText.setText(content);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_oder,this,true);
        leftImage = (ImageView) findViewById(R.id.view_left_image);
        leftTag = (ImageView) findViewById(R.id.view_left_tag);
        titleText = (TextView) findViewById(R.id.view_title);
        contentText = (TextView) findViewById(R.id.view_content);
        contentSecondText = (TextView) findViewById(R.id.view_content_second);
        TypedArray typedArray = this.getContext().obtainStyledAttributes(
                attrs, R.styleable.OrderTitleView);
        boolean canShow = typedArray.getBoolean(R.styleable.OrderTitleView_canShow,false);
        if(canShow){
            leftTag.setVisibility(VISIBLE);
            // -1 means the attribute is missing, so the tag is shown with whatever image the
            // layout gives it.
            int id = typedArray.getResourceId(R.styleable.OrderTitleView_id, -1);
            if(id!=-1){
                leftTag.setImageResource(id);
            }
        }else{
            // Without canShow the tag is removed from the layout; setTagId alone does not make it
            // visible again.
            leftTag.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    /**
     * Makes the second line visible every time it is set, even for empty text.
     */
    public void setContentSecond(String text) {
        contentSecondText.setVisibility(VISIBLE);
        contentSecondText.setText(text);
    }
}
