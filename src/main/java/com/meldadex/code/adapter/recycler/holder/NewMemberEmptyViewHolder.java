/*
 * Member-module placeholder row that reuses NewMemberEquityV2ViewHolder unchanged through its
 * constructor.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;

/**
 * 会员模块-空容器
 */
public class NewMemberEmptyViewHolder extends NewMemberEquityV2ViewHolder {

    public NewMemberEmptyViewHolder(View itemView) {
        super(itemView);
    }

}
