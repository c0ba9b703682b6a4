/*
 * Shows one row of the "my equities" list by copying a view model's name, count and validity
 * period into three text views. The views are found once in the constructor, and bindEquity
 * rewrites all three each time.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.MyEquitiesContentViewModel;

/**
 * 我的权益-内容
 */

public class MyEquitiesContentViewHolder extends BaseViewHolder<MyEquitiesContentViewModel> {



    private final TextView nameTv;
    private final TextView countTv;
    private final TextView validityTv;

    public MyEquitiesContentViewHolder(View itemView) {
        super(itemView);
        nameTv = (TextView) findViewById(R.id.tv_name);
        countTv = (TextView) findViewById(R.id.tv_count);
        validityTv = (TextView) findViewById(R.id.tv_validityPeriod);
    }

    /**
     * vm must not be null. Every field is overwritten on each call, so a recycled row never keeps
     * older text.
     */
    public void bindEquity(MyEquitiesContentViewModel vm) {
        nameTv.setText(vm.getName());
        countTv.setText(vm.getCount());
        validityTv.setText(vm.getValidPeriod());
    }
}
