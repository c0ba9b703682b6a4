/*
 * Shows one recommended merchant with an image, name, details, price or benefit text, a
 * reservation button and a StarView. bindMerchant stores the merchant and fills the views;
 * category code 2 uses a separate set of fields and adds a struck-through second price. A tap on
 * the button or on the whole row opens the merchant's reserveTagSchemeUrl, and only the button tap
 * also sends an analytics event labelled by category. The holder is also the StarView's
 * CountCallback, so a count change is written back into the stored merchant and tracked.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.member.MemberChosenMerchants;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.StarView;
import com.meldadex.router.Router;

public class MemberChosenHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CountCallback {


    @Override
    public void onClick(View v) {
        // One listener serves both the button and the whole row; the view id tells them apart.
        int i = v.getId();
        if (i == R.id.member_chosen_obtain_tv) {
            Router.getInstance().open(itemView.getContext(), merchant.reserveTagSchemeUrl, null);
            String clickValue = null;
            // Codes 1 to 4 map to fixed category labels. Any other code leaves the label null, and
            // the event is then sent with a null value.
            switch (merchant.equitiesClassifyCode) {
                case 1:
                    clickValue = "餐厅权益";
                    break;
                case 2:
                    clickValue = "酒店权益";
                    break;
                case 3:
                    clickValue = "咖啡权益";
                    break;
                case 4:
                    clickValue = "spa权益";
                    break;
                default:
                    break;
            }

            StatisticsManager.getInstance().trackEventWithValue(itemView.getContext(), "newvip_privilege_list_recommend_get", clickValue);
        } else {
            Router.getInstance().open(itemView.getContext(), merchant.reserveTagSchemeUrl, null);
        }
    }

    /**
     * Called by the StarView that bindMerchant registers this holder with. Writing the new count
     * into merchant.isInterested means a later bind of the same merchant passes the updated count
     * back to starView.bind.
     */
    @Override
    public void onCountChanged(int totalCount) {
        merchant.isInterested = totalCount;
        String clickValue = null;
        // This is the same code-to-label mapping as in onClick, used here for the collection
        // event.
        switch (merchant.equitiesClassifyCode) {
            case 1:
                clickValue = "餐厅权益";
                break;
            case 2:
                clickValue = "酒店权益";
                break;
            case 3:
                clickValue = "咖啡权益";
                break;
            case 4:
                clickValue = "spa权益";
                break;
            default:
                break;
        }

        StatisticsManager.getInstance().trackEventWithValue(itemView.getContext(), "newvip_privilege_list_recommend_collection", clickValue);
    }

    /**
     * bindMerchant sets this field, and onClick and onCountChanged dereference it, so they rely on
     * a bind having happened first.
     */
    private MemberChosenMerchants merchant;
    private final ImageView imageView;
    private StarView starView;
    private final TextView nameView;
    private final TextView flagView;
    private final TextView descView;
    private final TextView contentView;
    private final TextView subContentView;
    private TextView obtainView;

    public MemberChosenHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.member_chosen_res_img);
        starView = (StarView) itemView.findViewById(R.id.member_chosen_item_star_view);
        nameView = (TextView) itemView.findViewById(R.id.member_chosen_name_tv);
        flagView = (TextView) itemView.findViewById(R.id.member_chosen_flag_tv);
        descView = (TextView) itemView.findViewById(R.id.member_chosen_desc_tv);
        contentView = (TextView) itemView.findViewById(R.id.member_chosen_content_tv);
        obtainView = (TextView) itemView.findViewById(R.id.member_chosen_obtain_tv);
        subContentView = (TextView) itemView.findViewById(R.id.member_chosen_sub_content_tv);
        // Both views share this listener, and onClick branches on the view id.
        obtainView.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bindMerchant(MemberChosenMerchants memberChosenMerchants) {
        merchant = memberChosenMerchants;
        flagView.setText(memberChosenMerchants.detailsInfo);
        descView.setText(memberChosenMerchants.hostHighlight);
        // The second price is hidden first on every bind and shown again only when code 2 has a
        // non-empty value, so a recycled row never keeps an old price.
        subContentView.setVisibility(View.GONE);
        if (memberChosenMerchants.equitiesClassifyCode == 2) {
            nameView.setText(memberChosenMerchants.hostName);
            contentView.setText(memberChosenMerchants.strVipPrice);
            String strRoomprice = memberChosenMerchants.strRoomprice;
            if (!StringUtils.isEmpty(strRoomprice)) {
                SpannableStringBuilder span = new SpannableStringBuilder(strRoomprice);
                // The strike-through covers the whole string: a four-character price gets a span
                // from 0 to 4.
                span.setSpan(new StrikethroughSpan(), 0, strRoomprice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                subContentView.setText(span);
                subContentView.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(itemView.getContext(), memberChosenMerchants.hotelmain, imageView);
        } else {
            nameView.setText(memberChosenMerchants.hostName);
            contentView.setText(memberChosenMerchants.equitiesname);
            ImageLoader.getInstance().displayImage(itemView.getContext(), memberChosenMerchants.equitiesPic, imageView);
        }

        // reserveStatus 0 selects the normal button background; any other value selects the other
        // drawable.
        if (memberChosenMerchants.reserveStatus == 0) {
            obtainView.setBackgroundResource(R.drawable.member_chose_obtain_normal);
        } else {
            obtainView.setBackgroundResource(R.drawable.member_chose_obtain);
        }
        obtainView.setText(memberChosenMerchants.reserveTag);

        // The item view's context is cast to BaseActivity, so the holder must be inflated with
        // such an activity's context. The holder itself is passed as the callback that receives
        // count changes.
        starView.bind((BaseActivity) itemView.getContext(), 13,
                memberChosenMerchants.hostInfoId, memberChosenMerchants.isInterested, this);

    }
}
