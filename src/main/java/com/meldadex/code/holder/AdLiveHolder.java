/*
 * Fills one ad row in a list. bindViews looks up the row's views and stores this holder as the
 * view's tag. bind then loads the ad's icon and picture, sets its name, makes the top area open
 * the ad's scheme URL through the router, and chooses the divider arguments from the style given
 * at construction. bindViews must run before bind, because bind uses the fields it fills.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.AdLive;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.router.Router;

public class AdLiveHolder {

    private LinearLayout topLayout;
    private CircleImageView logoView;
    private TextView nameView;
    private ImageView picView;

    private View topDividerLine, bottomDividerLine;
    private int style;

    public AdLiveHolder(int style){
        this.style = style;
    }

    public void bindViews(View view){
        logoView = (CircleImageView) view.findViewById(R.id.logo_img);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        picView = (ImageView) view.findViewById(R.id.main_pic);
        topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        topDividerLine = view.findViewById(R.id.top_divider_line);
        bottomDividerLine = view.findViewById(R.id.bottom_divider_line);

        // Tagging lets code that holds only the row view get this holder back through getTag.
        view.setTag(this);
    }

    public void bind(final AdLive ad, Context context){

            ImageLoader.getInstance().displayImage(context, ad.iconUrl, logoView);
            ImageLoader.getInstance().displayImage(context, ad.picUrl, picView);
            nameView.setText(ad.name);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().open(v.getContext(), ad.schemeUrl, null);
                }
            });

            // Style 13 passes false for the top divider and true for the bottom one; every other
            // style passes the opposite pair.
            if(style == 13){
                ViewUtils.setGone(false, topDividerLine);
                ViewUtils.setGone(true, bottomDividerLine);
            }else {
                ViewUtils.setGone(true, topDividerLine);
                ViewUtils.setGone(false, bottomDividerLine);
            }

    }
}
