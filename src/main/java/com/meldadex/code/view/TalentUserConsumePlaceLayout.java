/*
 * Inflates a place card into itself and binds a TalentUnboxAddressEntity's host picture, name,
 * goods description and VIP equities to four child views. The three-argument constructor runs
 * initViews, and the other two constructors chain to it, so the child views exist before setModel
 * is called. setModel stores the host scheme URL that onClick later passes to Router.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.talent.TalentUnboxAddressEntity;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

/**
 * Clickable card for a place; tapping anywhere opens the place's scheme URL.
 */
public class TalentUserConsumePlaceLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView highlightView;

    private String schemeUrl;

    public TalentUserConsumePlaceLayout(Context context) {
        this(context, null);
    }

    public TalentUserConsumePlaceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalentUserConsumePlaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children go directly under this view and the
        // findView lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_talent_consume_place, this, true);
        iconView = findView(R.id.iv_placeIcon);
        nameView = findView(R.id.tv_placeName);
        descView = findView(R.id.tv_goodDesc);
        highlightView = findView(R.id.tv_highLight);
        // The listener is set on the card itself rather than on any one child.
        setOnClickListener(this);
    }

    /**
     * The cast is unchecked and typed by the assignment target, so a mismatched field type fails
     * with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V findView(@IdRes int id) {
        return (V) findViewById(id);
    }

    /**
     * A null model hides the card and schemeUrl keeps its previous value; a later non-null model
     * makes it visible again.
     */
    public void setModel(TalentUnboxAddressEntity model) {
        if (model == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.getInstance().displayWithPlaceholder(getContext(), model.getHostPicUrl(), iconView, R.drawable.bg_fig_txt);
        nameView.setText(model.getHostName());
        descView.setText(model.getGoodDesc());
        highlightView.setText(model.getVipEquities());
        // This is the only place schemeUrl is written.
        schemeUrl = model.getHostSchemelUrl();
    }

    @Override
    public void onClick(View v) {
        // Uses whatever schemeUrl the last non-null model set; before any model it is null.
        Router.getInstance().open(getContext(), schemeUrl, null);
    }
}
