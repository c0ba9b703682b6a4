/*
 * Backs an album chooser over an appended list of HotEnshrine items. Items whose contentNum is "0"
 * use the empty album layout and the rest use the grid layout. Layout ids serve as view types, so
 * createHolder can inflate the type directly. Each bind passes the item, type, source, position
 * and listener to the holder.
 */
package com.meldadex.code.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.holder.AlbumChooseHolder;
import com.meldadex.code.holder.HotEnshrineGridHolder;
import com.meldadex.code.holder.HotEnshrineHolder2;

import java.util.ArrayList;

public class HotEnshrineAdapter2 extends RecyclerView.Adapter{

    /**
     * The selected position, shared by every instance. Each new adapter resets it to 0.
     */
    public static int selectedPosition = 0;

    /**
     * Only addItems changes this list, and it only appends.
     */
    private ArrayList<HotEnshrine> items = new ArrayList<HotEnshrine>(40);
    private int type;
    private String source;
    private PageCallback listener;

    public HotEnshrineAdapter2(int type,String source) {
        this.type = type;
        this.source = source;
        selectedPosition = 0;
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    public void addItems(ArrayList<HotEnshrine> items) {
        // A null or empty batch is ignored without a refresh.
        if(items == null || items.size() == 0) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public HotEnshrine getItem(int position) {
        if(position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals treats a null contentNum as unequal, so such items get the grid layout.
        if(TextUtils.equals(items.get(position).contentNum,"0")){
            return R.layout.item_choose_album_empty;
        }
        return R.layout.item_choose_album;
    }

    public HotEnshrineHolder2 createHolder (ViewGroup parent, int viewType) {
        if(viewType == R.layout.item_choose_album){
            return new HotEnshrineGridHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }else if(viewType == R.layout.item_choose_album_empty){
            return new AlbumChooseHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        // Only the two layouts returned by getItemViewType reach here in normal use.
        return null;
    }

    public void bindHolder(HotEnshrineHolder2 holder,int position) {
        // A holder bound while no listener is set keeps any listener it was given before.
        if(listener != null){
            holder.setOnSelectListener(listener);
        }
        if(items.size() > position) {
            holder.bind(items.get(position), type,source,position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotEnshrineHolder2) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
