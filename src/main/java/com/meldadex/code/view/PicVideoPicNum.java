/*
 * Shows a cover image with an optional corner tag: a picture count for type-1 items with more than
 * one picture, or a video logo for type-2 items. bindData loads the image through ImageLoader, or
 * a default drawable when the URL is empty, and then sets the visibility of the tag parts.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

public class PicVideoPicNum extends RelativeLayout {

    /**
     * image type ： 1. 图片； 2. 视频
     */
    private ImageView coverImage;
    private FrameLayout tagLayout;
    private ImageView videoLogo;
    private TextView numText;

    public PicVideoPicNum(Context context) {
        this(context, null);
    }

    public PicVideoPicNum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicVideoPicNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_pic_num, this, true);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        tagLayout = (FrameLayout) findViewById(R.id.tag_layout);
        videoLogo = (ImageView) findViewById(R.id.video_logo_img);
        numText = (TextView) findViewById(R.id.num_tv);

    }

    public void bindData(String url, int imageType, int picCount) {
        // An empty URL shows a bundled default drawable without calling the loader.
        if (StringUtils.isEmpty(url)) {
            coverImage.setImageResource(R.drawable.bg_information_default0036);
        } else {
            ImageLoader.getInstance().displayImage(getContext(), url, coverImage);
        }
        // Any other imageType leaves the tag as the previous bind set it.
        switch (imageType) {
            case 1:
                // Exactly one picture hides the tag; for example, picCount 3 shows the count text
                // built from zhang_tag with 3, and 0 also takes that branch.
                if (picCount == 1) {
                    tagLayout.setVisibility(GONE);
                } else {
                    tagLayout.setVisibility(VISIBLE);
                    numText.setVisibility(VISIBLE);
                    numText.setText(getContext().getString(R.string.zhang_tag, picCount));
                    videoLogo.setVisibility(GONE);
                }
                break;
            case 2:
                // Video items show the logo and hide the count text.
                tagLayout.setVisibility(VISIBLE);
                videoLogo.setVisibility(VISIBLE);
                numText.setVisibility(GONE);
                break;
        }
    }
}
