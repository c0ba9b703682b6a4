/*
 * Base row holder for album lists. A single selected row is tracked through the static
 * HotEnshrineAdapter2.selectedPosition, which all holders share. bind records the item and shows
 * the check mark only on the row whose position matches. onClick claims the selection and notifies
 * the listener.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.HotEnshrineAdapter2;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.entity.HotEnshrine;

public class HotEnshrineHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    private PageCallback selectListener;
    private int index;
    private String sourceTag;

    private int position;
    private ImageView selectedImage;

    private HotEnshrine enshrine;

    public void setOnSelectListener(PageCallback select) {
        selectListener = select;
    }

    public void bind(HotEnshrine enshrine,int index, String tag, int position) {
        this.enshrine = enshrine;
        this.sourceTag = tag;
        this.index = index;
        this.position = position;
        // Because the selected position is static, rebinding the other rows is what clears their
        // check marks; onClick itself hides none of them.
        selectedImage.setVisibility(position == HotEnshrineAdapter2.selectedPosition ? View.VISIBLE : View.GONE);

    }

    protected HotEnshrineHolder2(View itemView) {
        super(itemView);
        selectedImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_album_selected);
    }

    @Override
    public void onClick(View arg0) {
        // A click before bind, or on the row that is already selected, does nothing and the
        // listener is not called.
        if (null != enshrine && HotEnshrineAdapter2.selectedPosition != position) {
            selectedImage.setVisibility(View.VISIBLE);
            HotEnshrineAdapter2.selectedPosition = position;
            if (selectListener != null){
                selectListener.onPositionSelected(position);
            }
        } else {
            return;
        }

    }
}
