/*
 * Row holder for picking an album. The base class handles the selection mark and clicks, and this
 * subclass adds the title, a private-album marker and a content count.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.HotEnshrine;

public class AlbumChooseHolder extends HotEnshrineHolder2 {

    private TextView titleText;
    private TextView descText;

    private ImageView privateImage;
    public AlbumChooseHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.item_album_choose_title);
        descText = (TextView) itemView.findViewById(R.id.item_album_choose_txt_des);
        privateImage = (ImageView) itemView.findViewById(R.id.item_album_choose_image_private);
        // The whole row is the click target and goes to the base class's onClick, which marks this
        // row selected.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(HotEnshrine enshrine, int index, String tag, int position) {
        super.bind(enshrine, index, tag, position);

        // Only isPrivate == 1 shows the private marker; any other value hides it.
        privateImage.setVisibility(enshrine.isPrivate == 1 ? View.VISIBLE : View.GONE);
        titleText.setText(enshrine.title);
        descText.setText(descText.getResources().getString(R.string.content_count, "" + enshrine.contentNum));
    }

}
