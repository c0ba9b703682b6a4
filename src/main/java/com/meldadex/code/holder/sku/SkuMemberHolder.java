/*
 * Builds and binds a member-privilege block: a title, subtitle, an optional "more" link and a
 * horizontal list of privilege items fed to a RestaurantPrivilegeAdapter. from either inflates a
 * new block or returns the holder kept in a recycled view's tag. bind fills the texts, replaces
 * the adapter contents and remembers the SkuMember, so a tap on the "more" link opens its scheme
 * URL through the router.
 */
package com.meldadex.code.holder.sku;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.RestaurantPrivilegeAdapter;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.entity.SkuMember;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

import java.util.List;

/**
 * Sku会员权益模块
 */

public class SkuMemberHolder implements View.OnClickListener {
    private final Context context;
    private View itemView;

    private final TextView nameText;
    private final TextView descText;
    private final TextView moreText;
    private final RecyclerView memberList;
    private final RestaurantPrivilegeAdapter memberAdapter;

    /**
     * Set by bind and read on click; null until the first non-null bind.
     */
    private SkuMember skuMember;

    public SkuMemberHolder(ViewGroup parent) {
        context = parent.getContext();
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_member, parent, false);
        nameText = (TextView) itemView.findViewById(R.id.sku_member_name_tv);
        descText = (TextView) itemView.findViewById(R.id.sku_member_desc_tv);
        moreText = (TextView) itemView.findViewById(R.id.sku_member_more_tv);
        memberList = (RecyclerView) itemView.findViewById(R.id.sku_member_rv);
        // Items scroll sideways, in normal left-to-right order.
        memberList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        memberList.setHasFixedSize(true);
        memberList.setFocusableInTouchMode(false);

        memberAdapter = new RestaurantPrivilegeAdapter(context);
        memberList.setAdapter(memberAdapter);

        moreText.setOnClickListener(this);

        itemView.setTag(this);
    }

    /**
     * A non-null convertView must come from this class, since its tag is cast to this holder.
     */
    public static SkuMemberHolder from(View convertView, ViewGroup parent) {

        if (convertView == null) {

            return new SkuMemberHolder(parent);
        } else {

            return (SkuMemberHolder) convertView.getTag();
        }
    }

    public View getView() {
        return itemView;
    }


    public void bind(SkuMember item) {

        // A null item leaves the previous binding on screen.
        if (item == null) {
            return;
        }

        skuMember = item;

        nameText.setText(skuMember.itemTitle);
        descText.setText(skuMember.itemViceTitle);

        // The "more" link is shown only when there is a scheme URL to open.
        if (StringUtils.isEmpty(skuMember.schemeUrl)) {
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
        }

        if (item.itemData != null) {
            List<PrivilegeCommodityEntity> itemData;
            itemData = item.itemData;
            // The adapter is cleared and refilled only for a non-empty list; a null or empty
            // itemData keeps the items already shown.
            if (itemData != null && itemData.size() != 0) {
                memberAdapter.clearItems();
                memberAdapter.addAll(itemData);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap before any bind does nothing.
        if (id == R.id.sku_member_more_tv && skuMember != null) {
            //会员权益 更多
            Router.getInstance().open(context, skuMember.schemeUrl, null);
        }
    }
}
