/*
 * Binds a LifeMaster as an image with an optional title. The constructor caches both views by
 * resource id, and bind shows content as the title and loads showPicSmallUrl with Glide, with no
 * placeholder or error image.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.util.StringUtils;

public class RaiderHolder extends LifeMasterHolder2 {

    public RaiderHolder(View view){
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
                .fitCenter()
                .dontAnimate()
                .into(image);
    }

    private void bindText(View view , String text) {
        // Empty text hides the title view and non-empty text makes it visible again, since the
        // view may be reused.
        if (StringUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }
}
