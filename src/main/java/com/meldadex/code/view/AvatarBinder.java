/*
 * Base for showing an item of type T as an avatar: subclasses implement bindImage, and
 * createImageView supplies a circular image view with a white border of width 1.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.meldadex.code.R;

public abstract class AvatarBinder<T> {

    public ImageView createImageView(Context context) {
        CircleImageView imageView = new CircleImageView(context);
        imageView.setBorderColor(ContextCompat.getColor(context, R.color.white));
        imageView.setBorderWidth(1);
        return imageView;
    }

    public abstract void bindImage(Context context, ImageView targetImage, T data);
}
