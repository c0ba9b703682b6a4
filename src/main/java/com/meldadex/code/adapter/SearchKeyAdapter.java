/*
 * Shows search suggestions, each with an icon, a result note and the key text. A tap logs the row
 * position as a statistics event. Then it opens the item's schemeUrl through the Router when it
 * has one, or else passes the SearchKey to the callback set by setListener.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.callback.SearchKeyCallback;
import com.meldadex.code.entity.SearchKey;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

public class SearchKeyAdapter extends BaseListAdapter<SearchKey> {

    /**
     * Receives the chosen SearchKey when the suggestion has no schemeUrl. It may be null, and then
     * such taps only log the event.
     */
    private SearchKeyCallback listener;

    public void setListener(SearchKeyCallback listener){
        this.listener = listener;
    }

    public SearchKeyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        SearchKeyHolder holder = null;
        if (convertView == null){
            holder = new SearchKeyHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.item_search_key, parent, false);
            holder.logoImg = (ImageView) itemView.findViewById(R.id.logo_img);
            holder.resultTv = (TextView) itemView.findViewById(R.id.result_tv);
            holder.keyTv = (TextView) itemView.findViewById(R.id.key_tv);
            itemView.setTag(holder);
        } else {
            holder = (SearchKeyHolder) convertView.getTag();
        }

        // Type 1 suggestions use the bundled search icon. All others load their icon URL with
        // Glide, showing avatar_m until it arrives and with no fade-in.
        if (items.get(position).type == 1){
            holder.logoImg.setImageResource(R.drawable.search_icon);
        } else {
            Glide.with(context).load(items.get(position).icon).dontAnimate()
                    .placeholder(R.drawable.avatar_m).into(holder.logoImg);
        }
        holder.resultTv.setText(items.get(position).aboutResult);
        holder.keyTv.setText(items.get(position).key);
        // The click listener is set on every bind, so a recycled row acts on its current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is sent as a string; for example, the third row logs "2".
                StatisticsManager.getInstance().trackEventWithValue(context, "search_suggest_position_cli", "" + position);
                // A scheme link wins; the callback runs only when schemeUrl is empty.
                if (!StringUtils.isEmpty(items.get(position).schemeUrl)){
                    Router.getInstance().open(v.getContext(), items.get(position).schemeUrl, null);
                } else {
                    if (listener != null && items.get(position) != null){
                        listener.onSearchKeySelected(items.get(position));
                    }
                }
            }
        });

        return itemView;
    }

    class SearchKeyHolder{
        ImageView logoImg;
        TextView resultTv;
        TextView keyTv;
    }

}
