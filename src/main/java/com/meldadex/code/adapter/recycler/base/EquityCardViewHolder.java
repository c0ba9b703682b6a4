/*
 * Sizes an equity card from the screen width and binds it through one private bind that every
 * public overload reaches. On click it logs "square_equity_cli" with subclass parameters, then
 * opens the skip URL stored at bind time. Subclasses supply the content, label, URL and tracking
 * parameters.
 */
package com.meldadex.code.adapter.recycler.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public abstract class EquityCardViewHolder<M> extends RecyclerView.ViewHolder {

    /**
     * Field initializers run right after super(view) has set itemView, so these lookups find the
     * card's own views.
     */
    protected final ImageView image = findViewById(R.id.riv);
    protected final TextView label = findViewById(R.id.tv_label);
    protected final TextView name = findViewById(R.id.tv_name);

    protected String skipUrl;
    protected int position;

    public EquityCardViewHolder(View view) {
        super(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final Context context = view.getContext();
        //按 162/375 的比例计算自身宽度
        int width = StringUtils.getScreenWidth(context) * 162 / 375;
        // On a 1080 px wide screen this gives 1080 * 162 / 375 = 466 px; multiplying before
        // dividing keeps the ratio from truncating to zero.
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams imageLp = image.getLayoutParams();
        // Keeps the image at 162:100 width to height, for example 466 * 100 / 162 = 287 px high.
        imageLp.height = width * 100 / 162;
        imageLp.width = width;
        image.setLayoutParams(imageLp);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEventWithParams(context, "square_equity_cli",
                    getTrackingParams());
                Router.getInstance().open(context, skipUrl, null);
            }
        });

    }

    protected abstract LinkedHashMap<String, Object> getTrackingParams();


    protected <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public void bind(M model, int position, boolean isLastItem) {
        bind(model, position, isLastItem, false);
    }

    public void bind(M model, int position, boolean isLastItem, boolean vertical, int indexFromTop) {
        // The index from the top is kept in position for subclasses, while the position argument
        // only decides margins; the three-argument bind leaves this field unchanged.
        this.position = indexFromTop;
        bind(model, position, isLastItem, vertical);
    }

    public void bind(M model, int position, boolean isLastItem, int indexFromTop) {
        this.position = indexFromTop;
        bind(model, position, isLastItem);
    }

    private void bind(M model, int position, boolean isLastItem, boolean vertical) {
        // A null model returns before any change, so the card keeps whatever it last showed.
        if (model == null) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The first card gets 20 dp on the left in a horizontal list and 10 dp in a vertical one;
        // later cards get 0 dp horizontally and 10 dp vertically.
        int leftMargin = position == 0 ?
                StringUtils.dpToPx(itemView.getContext(), vertical ? 10.0F : 20.0F) :
                StringUtils.dpToPx(itemView.getContext(), !vertical ? 0.0F : 10.0F);
        // This value is passed third to setMargins, which is the right margin: 20 dp after the
        // last horizontal card, 10 dp after other horizontal cards, none in a vertical list.
        int bottomMargin = isLastItem ?
                (StringUtils.dpToPx(itemView.getContext(), vertical ? 0.0F : 20.0F)) :
                (StringUtils.dpToPx(itemView.getContext(), vertical ? 0.0F : 10.0F));
        layoutParams.setMargins(leftMargin, 0, bottomMargin, 0);
        itemView.setLayoutParams(layoutParams);

        skipUrl = getSkipUrl(model);
        if (StringUtils.isEmpty(getLabel(model))) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(getLabel(model));
        }

        bindContent(model);
    }

    protected abstract void bindContent(M model);

    protected abstract String getLabel(M model);

    protected abstract String getSkipUrl(M model);
}
