/*
 * Wires a search box row so a tap opens the contacts search screen. The list held by this holder
 * is passed as a parcelable list extra under "list", and the invite text under "inviteText". The
 * list is the same reference the constructor received and is read at tap time, so later changes to
 * it are included. bindSearchClick must run before taps do anything.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.activity.SearchContactsActivity;
import com.meldadex.code.entity.BaseLists;

import java.util.ArrayList;

/**
 * 功能：搜索框 SearchEntryHolder
 */
public class SearchEntryHolder {

    private final LinearLayout searchLayout;
    private final ArrayList<BaseLists> listData;

    public SearchEntryHolder(View itemView, ArrayList<BaseLists> listData) {
        searchLayout = (LinearLayout) itemView.findViewById(R.id.item_search_layout);
        this.listData = listData;
        itemView.setTag(this);
    }

    public void bindSearchClick(final String inviteText){
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, SearchContactsActivity.class);
                intent.putParcelableArrayListExtra("list",listData);
                intent.putExtra("inviteText", inviteText);
                context.startActivity(intent);
            }
        });
    }
}
