/*
 * Builds and binds a subject card in a grouped list: a background image with title, subtitle and
 * description, an optional group header above and an optional footer link below. Header, footer,
 * divider and trailing space are switched per item from its fields, so the same layout can open,
 * close or sit inside a group. Taps on the card open the item's schemeUrl, and taps on the header
 * or footer open its cellSchemeUrl, both through the router and both using the item stored by the
 * last bind.
 */
package com.meldadex.code.holder.sku;

import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.ChoicenessProduct;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

/**
 * Subject card with an optional group header and footer.
 */

public class SkuSubjectHolder implements View.OnClickListener {
    public View itemView;

    private ImageView bgImage;
    private TextView titleText;
    private TextView viceTitleText;

    private TextView descText;
    private LinearLayout descLayout;

    private Space divider;

    private LinearLayout headLayout;
    private TextView albumTitle;
    private TextView albumSubTitle;

    private LinearLayout footerLayout;
    private TextView moreText;

    /**
     * The last bound product; onClick reads it, so clicks always act on the current binding.
     */
    private ChoicenessProduct item;
    private View scrollSpace;

    private SkuSubjectHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_sku_subject, parent, false);
        bgImage = (ImageView) itemView.findViewById(R.id.item_sub_subject_bg);
        titleText = (TextView) itemView.findViewById(R.id.item_sub_subject_title);
        viceTitleText = (TextView) itemView.findViewById(R.id.item_subj_subject_sub_title);
        descText = (TextView) itemView.findViewById(R.id.item_subj_subject_description);
        descLayout = (LinearLayout) itemView.findViewById(R.id.ll_description);
        // The card body is a tap target, told apart from the header and footer by view id in
        // onClick.
        itemView.findViewById(R.id.item_sub_subject_show).setOnClickListener(this);

        divider = (Space) itemView.findViewById(R.id.item_subject_item_space_divider);
        headLayout = (LinearLayout) itemView.findViewById(R.id.item_subject_head);
        albumTitle = (TextView) itemView.findViewById(R.id.item_hot_album_title);
        albumSubTitle = (TextView) itemView.findViewById(R.id.item_hot_album_sub_title);

        footerLayout = (LinearLayout) itemView.findViewById(R.id.item_subject_footer);
        moreText = (TextView) itemView.findViewById(R.id.item_hot_album_for_more);
        headLayout.setOnClickListener(this);
        footerLayout.setOnClickListener(this);

        scrollSpace = itemView.findViewById(R.id.item_hot_album_scrollSpace);

        itemView.setTag(this);
    }

    /**
     * A non-null convertView must come from this class, since its tag is cast to this holder.
     */
    public static SkuSubjectHolder from(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new SkuSubjectHolder(parent);
        } else {
            return (SkuSubjectHolder) convertView.getTag();
        }
    }

    public void bind(ChoicenessProduct item, int groupPos) {

        this.item = item;

        // The header appears only when the item has an itemTitle; its subtitle also needs its own
        // text.
        if (StringUtils.isEmpty(item.itemTitle)) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
            albumTitle.setText(item.itemTitle);

            if (StringUtils.isEmpty(item.itemViceTitle)) {
                albumSubTitle.setVisibility(View.GONE);
            } else {
                albumSubTitle.setVisibility(View.VISIBLE);
                albumSubTitle.setText(item.itemViceTitle);
            }
        }

        // Either the footer or the divider space is shown, never both: an item with a count string
        // gets the footer, otherwise the divider.
        if (StringUtils.isEmpty(item.cellCountStr)) {
            divider.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
            moreText.setText(item.cellCountStr);
        }

        // Only an item marked isEnd shows the trailing space.
        scrollSpace.setVisibility(item.isEnd ? View.VISIBLE : View.GONE);

        ImageLoader.getInstance().displayImage(bgImage.getContext(), item.picUrl, bgImage);
        titleText.setText(item.title);

        // INVISIBLE rather than GONE keeps the description's space reserved, so the card height
        // does not change. When the description is non-empty, the text shown is contentsNumStr.
        if (TextUtils.isEmpty(item.description)) {
            descLayout.setVisibility(View.INVISIBLE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(item.contentsNumStr);
        }
        viceTitleText.setText(item.viceTitle);
    }

    @Override
    public void onClick(View v) {
        // A tap before any bind is ignored.
        if (item == null) {
            return;
        }
        final int id = v.getId();
        // Any exception while opening a URL is caught and printed, so a failing route does not end
        // the tap handler abruptly.
        try {
            if (id == R.id.item_sub_subject_show) {
                // An empty card URL means the tap does nothing.
                if (TextUtils.isEmpty(this.item.schemeUrl)) {
                    return;
                }
                Router.getInstance().open(v.getContext(), item.schemeUrl, null);

            } else if (id == R.id.item_subject_head || id == R.id.item_subject_footer) {

                // Header and footer share cellSchemeUrl; when it is empty, neither navigates.
                if (TextUtils.isEmpty(this.item.cellSchemeUrl)) {
                    return;
                }

                Router.getInstance().open(v.getContext(), item.cellSchemeUrl, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
