/*
 * Same binding as RaiderHolder for the same two views, except that the Glide load shows the
 * avatar_m drawable while loading and when loading fails.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.util.StringUtils;

public class RaiderPlaceholderHolder extends LifeMasterHolder2 {
    /**
     * Views are cached by resource id in the base class's SparseArray, where bind and bindText
     * read them back.
     */
    public RaiderPlaceholderHolder(View view) {
        super(view);
        views.put(R.id.master_view_raiders_image,view.findViewById(R.id.master_view_raiders_image));
        views.put(R.id.master_view_raiders_text_title, view.findViewById(R.id.master_view_raiders_text_title));
    }

    @Override
    public void bind(LifeMaster master) {
        super.bind(master);
        bindText(views.get(R.id.master_view_raiders_text_title),master.content);
        ImageView image = (ImageView)views.get(R.id.master_view_raiders_image);
        Glide.with(image.getContext())
                .load(master.showPicSmallUrl)
                .placeholder(R.drawable.avatar_m)
                .error(R.drawable.avatar_m)
                .fitCenter()
                .dontAnimate()
                .into(image);
    }

    private void bindText(View view , String text) {
        // The view is hidden for empty text and made visible otherwise, so a reused row never
        // keeps a previous item's visibility.
        if (StringUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }
}
