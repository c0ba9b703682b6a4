/*
 * Tags the items of a discount equity list as a title row or a merchant row; the private
 * constructor leaves the two static factories as the only way to set the code.
 */
package com.meldadex.code.entity.viewModel.multiType;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class DiscountEquityViewModel<VM> extends BaseMultiTypeViewModel<VM> {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_MERCHANT = 2;

    private DiscountEquityViewModel(VM viewModel, int type) {
        super(viewModel, type);
    }

    public static <VM> DiscountEquityViewModel<VM> getTitle(VM viewModel) {
        return new DiscountEquityViewModel<>(viewModel, TYPE_TITLE);
    }

    public static <VM> DiscountEquityViewModel<VM> getMerchant(VM viewModel) {
        return new DiscountEquityViewModel<>(viewModel, TYPE_MERCHANT);
    }
}
