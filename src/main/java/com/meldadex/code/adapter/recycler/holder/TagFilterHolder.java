/*
 * Abstract base for filter-list holders that adds two display helpers to BaseViewHolder:
 * bindTextView sets up a right-hand count label with or without a skip arrow, and bindTags fills
 * up to three tag labels found in the item view. The arrow drawable is loaded once per holder in
 * the constructor and reused on every bind.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.util.StringUtils;

import java.util.List;

/**
 * 标签筛选holder
 *
 */
public abstract class TagFilterHolder<M> extends BaseViewHolder<M> {

    // 箭头
    private final Drawable arrowDrawable;

    public TagFilterHolder(View itemView) {
        super(itemView);
        arrowDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_com_skip_arrow);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set here to
        // its minimum size before the drawable is ever attached.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    /**
     * An empty numText hides the label. Otherwise the text is shown: an empty receivedNum picks
     * the color_new_member_item_right_skip colour with no arrow, while a non-empty one uses the
     * common text colour with the arrow on the right.
     */
    protected void bindTextView(@Nullable TextView tvRight, @NonNull String numText, @Nullable String receivedNum) {
        if (tvRight != null) {
            if ("".equals(numText)) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(numText);
                if (StringUtils.isEmpty(receivedNum)) {
                    tvRight.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_new_member_item_right_skip));
                    tvRight.setCompoundDrawables(null, null, null, null);
                } else {
                    tvRight.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.common_text));
                    tvRight.setCompoundDrawables(null, null, arrowDrawable, null);
                }
            }
        }
    }

    /**
     * Returns "" for any value StringUtils.isEmpty reports as empty, and the value itself
     * otherwise.
     */
    protected String nullToEmpty(String sourceString) {
        return StringUtils.isEmpty(sourceString) ? "" : sourceString;
    }

    protected void bindTags(List<String> tags, View itemView) {
        TextView tag1 = (TextView) itemView.findViewById(R.id.tv_tag1);
        TextView tag2 = (TextView) itemView.findViewById(R.id.tv_tag2);
        TextView tag3 = (TextView) itemView.findViewById(R.id.tv_tag3);
        if (tags != null) {
            // The tag count chooses how many labels show. A null or empty list keeps the first
            // label INVISIBLE so its space stays while the others are GONE. One or two tags fill
            // that many labels, and three or more fill all three, using only the first three tags.
            switch (tags.size()) {
                case 0:
                    tag1.setVisibility(View.INVISIBLE);
                    tag2.setVisibility(View.GONE);
                    tag3.setVisibility(View.GONE);
                    break;
                case 1:
                    tag1.setText(nullToEmpty(tags.get(0)));
                    tag1.setVisibility(View.VISIBLE);
                    tag2.setVisibility(View.GONE);
                    tag3.setVisibility(View.GONE);
                    break;
                case 2:
                    String tst1 = tags.get(0);
                    String tst2 = tags.get(1);
                    tag1.setText(nullToEmpty(tst1));
                    tag2.setText(nullToEmpty(tst2));
                    tag1.setVisibility(View.VISIBLE);
                    tag2.setVisibility(View.VISIBLE);
                    tag3.setVisibility(View.GONE);
                    break;
                default:
                    tst1 = tags.get(0);
                    tst2 = tags.get(1);
                    String tst3 = tags.get(2);
                    tag1.setText(nullToEmpty(tst1));
                    tag2.setText(nullToEmpty(tst2));
                    tag3.setText(nullToEmpty(tst3));
                    tag1.setVisibility(View.VISIBLE);
                    tag2.setVisibility(View.VISIBLE);
                    tag3.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            tag1.setVisibility(View.INVISIBLE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
        }
    }
}
