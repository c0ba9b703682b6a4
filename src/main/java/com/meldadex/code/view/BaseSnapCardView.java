/*
 * Card view that inflates its own layout and fills two image children: a picture decoded from a
 * file path and a type icon taken from a resource id. Each constructor chains to the
 * three-argument one, which looks both children up once, so setCardImage can be called any number
 * of times afterwards.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldadex.code.R;

public class BaseSnapCardView extends LinearLayout {
    private ImageView cardImage;
    private ImageView typeIcon;

    public BaseSnapCardView(Context context) {
        this(context, null);
    }

    public BaseSnapCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSnapCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_base_snap_card, this, true);
        cardImage = (ImageView) findViewById(R.id.base_snap_card_iv);
        typeIcon = (ImageView) findViewById(R.id.base_snap_card_type);
    }

    public void setCardImage(String imageUri, int typeIconId) {
        // BitmapFactory.decodeFile reads the file at full size on the calling thread and returns
        // null when the path cannot be decoded, which leaves the card image empty.
        cardImage.setImageBitmap(BitmapFactory.decodeFile(imageUri));
        typeIcon.setImageResource(typeIconId);
    }
}
