/*
 * Album row holder that adds a collage of up to three cover images, a title, a private marker and
 * a content count to the base selection behaviour. bind calls the base bind first for the
 * selection mark, then fills the pictures and texts.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.util.image.ImageLoader;

public class HotEnshrineGridHolder extends HotEnshrineHolder2 {
    private TextView titleText;
    private TextView descText;
    private ImageView privateImage;
    private LinearLayout picsLayout;
    private ImageView bigLeftImage;
    private ImageView smallTopImage;
    private ImageView smallBottomImage;

    public HotEnshrineGridHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.item_album_choose_title);
        descText = (TextView) itemView.findViewById(R.id.item_album_choose_txt_des);
        picsLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_enshrine_ll);
        privateImage = (ImageView) itemView.findViewById(R.id.item_album_choose_image_private);
        bigLeftImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_img_left_big);
        smallTopImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_img_small_top);
        smallBottomImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_img_small_bottom);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(HotEnshrine enshrine, int index, String tag, int position) {

        super.bind(enshrine, index, tag, position);
        bindPics(enshrine);
        privateImage.setVisibility(enshrine.isPrivate == 1 ? View.VISIBLE : View.GONE);
        titleText.setText(enshrine.title);
        // The content count is passed as the format argument of the content_count string resource.
        descText.setText(descText.getContext().getResources().getString(R.string.content_count, enshrine.contentNum));
    }

    private void bindPics(HotEnshrine enshrine){
        // With three or more pictures, the right-hand column is shown and filled from picUrls
        // entries 1 and 2. With fewer, the column is hidden. For example, two URLs hide the column
        // and load only entry 0.
        if (enshrine.picUrls.size() >= 3 ){
            picsLayout.setVisibility(View.VISIBLE);
            loadImage(enshrine.picUrls.get(1), smallTopImage);
            loadImage(enshrine.picUrls.get(2), smallBottomImage);
        } else {
            picsLayout.setVisibility(View.GONE);
        }
        // Entry 0 is read in both cases, so picUrls needs at least one element.
        loadImage(enshrine.picUrls.get(0), bigLeftImage);
    }

    private void loadImage(String url, ImageView view){
        // An empty transformation array is passed with the shared placeholder. dontAnimate asks
        // Glide to show the image without its default fade.
        ImageLoader.getInstance().buildRequest(view.getContext(), url, R.drawable.bg_information_default0036, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0])
                .dontAnimate()
                .into(view);
    }
}
