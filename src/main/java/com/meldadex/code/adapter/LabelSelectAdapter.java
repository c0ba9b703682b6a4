/*
 * Shows selectable labels as toggle chips. Tapping a chip flips that SubLabel's isSelected between
 * 1 and 0 and redraws the list. getSelectedIds later collects the ids of the selected labels.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.Label;
import com.meldadex.code.manager.StatisticsManager;

import java.util.ArrayList;

/**
 * 改善信息选择标签的adapter
 */
public class LabelSelectAdapter extends BaseListAdapter<Label.SubLabel> {

    /**
     * Holds the same Context that was passed to the constructor; the click listener uses it for
     * event tracking.
     */
    private final Context context2;
    private int labelType;

    public LabelSelectAdapter(Context context) {
        super(context);
        this.context2 = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LabelHolder holder;
        if (convertView == null) {
            holder = new LabelHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label, parent, false);
            holder.labelView = (TextView) convertView.findViewById(R.id.item_label_tv);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }
        // The style is chosen on every bind because a recycled view may last have shown a label in
        // the other state.
        if (items.get(position).isSelected == 1) {
            holder.labelView.setBackgroundResource(R.drawable.shape_bg_com_main_color_gradient_r20);
            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.labelView.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke_r20);
            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
        }
        holder.labelView.setText(items.get(position).name);
        holder.labelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent(context2, "improve_information_select_tag");
                // Any value other than 1 counts as unselected, so a tap on such a label sets it to
                // 1.
                if (items.get(position).isSelected == 1) {
                    items.get(position).isSelected = 0;
                } else {
                    items.get(position).isSelected = 1;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    class LabelHolder {
        TextView labelView;
    }

    /**
     * Returns ids in list order; for example, with labels at positions 0, 2 and 5 selected it
     * gives those three ids in that order. An empty result means nothing is selected.
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> selIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected == 1) {
                selIds.add(items.get(i).id);
            }
        }
        return selIds;
    }
}
