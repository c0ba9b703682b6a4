/*
 * Tags the entries of a new equity list as the Huodong kind (2) or the common kind (3); no factory
 * produces code 1.
 */
package com.meldadex.code.entity.viewModel.multiType;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class NewEquityViewModel<VM> extends BaseMultiTypeViewModel<VM> {
    public static final int TYPE_HUODONG = 2;//活动
    public static final int TYPE_COMMON = 3;//普通

    private NewEquityViewModel(VM viewModel, int type) {
        super(viewModel, type);
    }

    public static <VM> NewEquityViewModel<VM> getTypeHuodong(VM viewModel) {
        return new NewEquityViewModel<>(viewModel, TYPE_HUODONG);
    }

    public static <VM> NewEquityViewModel<VM> getTypeCommon(VM viewModel) {
        return new NewEquityViewModel<>(viewModel, TYPE_COMMON);
    }
}
