/*
 * Shows invitation styles in a RecyclerView, each with an icon and a name. Each style's isSelected
 * flag controls its selected mark and divider. addStyles appends styles. A tap on a row other than
 * the current one notifies OnItemSelectListener, moves the isSelected flag from the old
 * selectedPosition to the tapped row, and redraws the list. The click handler is attached only
 * when a listener has been set before binding.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.InvitationStyle;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    /**
     * 当前展示的入场邀请函列表
     */
    private List<InvitationStyle> styles;
    /**
     * Created once in the constructor and reused by every createHolder call.
     */
    private LayoutInflater inflater;
    private final Context context;
    private OnItemSelectListener listener;
    /**
     * 当前选中的Adapter的position
     */
    private int selectedPosition = 0;
    /**
     * True only while bindHolder fills a row. The click handler changes selection flags only when
     * it is false.
     */
    private boolean updating = false;

    /**
     * After a tap it holds just the tapped position, because it is cleared before the add.
     */
    private List<Integer> selectedPositions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindHolder((GalleryHolder) vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GalleryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedPositions = new ArrayList<>();
    }

    public void setListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    /**
     * 追加入场邀请函进Adapter
     *
     * @param list
     */
    public void addStyles(List<InvitationStyle> list) {
        // A null or empty list appends nothing but still triggers a redraw.
        if (list == null || list.size() == 0) {

        } else {
            // Created on first use, so getItemCount reports 0 until styles are added.
            if (styles == null) styles = new ArrayList<>();
            styles.addAll(list);
        }
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        if (styles != null) {
            return styles.size();
        } else {
            return 0;
        }
    }

    public GalleryHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        GalleryHolder holder = new GalleryHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.gallery_item_img);
        holder.title = (TextView) view.findViewById(R.id.gallery_item_txt);

        // 分割线
        holder.divider = (ImageView) view.findViewById(R.id.line);
        holder.selectedMark = (ImageView) view.findViewById(R.id.selected);
        return holder;
    }

    public void bindHolder(final GalleryHolder holder, final int position) {

        updating = true;
        final InvitationStyle item = styles.get(position);
        if (item == null) return;
        // Stores the position as an Integer so that selectedPositions.contains compares it by
        // value.
        holder.title.setTag(new Integer(position));
        Glide.with(context)
                .load(StringUtils.normalizeUrl(item.iconUrl))
                .placeholder(R.drawable.bg_information_default0036)
                .dontAnimate()
                .into(holder.icon);
        holder.title.setText(item.name);

        // Both the mark and the divider appear only on the selected style.
        if (item.isSelected) {
            ViewUtils.setGone(false, holder.selectedMark, holder.divider);
        } else {
            ViewUtils.setGone(true, holder.selectedMark, holder.divider);
        }
        updating = false;

        // Rows bound before setListener get no click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 已经是选中状态，不再重复点击
                    if (selectedPosition == position) return;

                    v.setSelected(true);
                    // 选择回调
                    listener.onItemSelected(holder.itemView, position);

                    if (!updating) {
                        try {
                            // Here v was just marked selected, so the first branch runs whenever
                            // the position is not yet in the list. Example: with selectedPosition
                            // 0, tapping row 3 sets styles[3] selected, clears styles[0], and
                            // leaves the list as [3].
                            if (v.isSelected() && !selectedPositions.contains(holder.title.getTag())) {
                                styles.get(position).isSelected = true;
                                styles.get(selectedPosition).isSelected = false;
                                selectedPositions.clear();
                                selectedPositions.add(new Integer(position));
                            } else if (selectedPositions.contains(holder.title.getTag())) {
                                selectedPositions.remove(new Integer(position));
                            }
                            notifyDataSetChanged();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Updated even when the flag change was skipped because updating was true.
                    selectedPosition = position;
                }
            });
        }
    }



    protected static class GalleryHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        /**
         * 底部的分割线
         */
        ImageView divider;

        /**
         * 是否选中
         */
        ImageView selectedMark;

        public GalleryHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemSelectListener {
        /**
         * 选择回调
         *
         * @param view
         * @param position
         */
        void onItemSelected(View view, int position);
    }


}
