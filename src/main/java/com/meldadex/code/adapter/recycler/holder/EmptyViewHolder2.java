/*
 * Empty-state row for a list that has three modes. The type passed to bind chooses the text and
 * which list decides visibility.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.WeedRecord;
import com.meldadex.code.util.ViewUtils;

import java.util.List;

public class EmptyViewHolder2 extends BaseViewHolder{
    private TextView emptyView;

    public EmptyViewHolder2(View itemView, int viewType) {
        super(itemView, viewType);
        // Consumes every touch on the empty text by returning true. Touch events that land on it
        // are handled here and stop.
        emptyView = (TextView) itemView.findViewById(R.id.live_pic_character_detail_empty_view);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The type values are 0, 1 and 2. With 0 the text is always the dynamic_empty string. With 1
     * the text is hidden while hotEnshrineList is null. With 2 the text is hidden while
     * weedRecordList is null. Any other type only resets the layout params and leaves the text as
     * it was. Only the list that matches the type is checked, so the other list may be null.
     */
    public void bind(int type, List<HotEnshrine> hotEnshrineList, List<WeedRecord> weedRecordList) {
        // Layout params are rebuilt on every bind so a recycled holder always fills the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(layoutParams);
        switch (type){
            case 0:
                emptyView.setText(R.string.dynamic_empty);
                break;
            case 1:
                ViewUtils.setGone(hotEnshrineList == null, emptyView);
                emptyView.setText(R.string.collection_empty);
                break;
            case 2:
                ViewUtils.setGone(weedRecordList == null, emptyView);
                emptyView.setText(R.string.weeded_empty);
                break;
        }
    }
}
