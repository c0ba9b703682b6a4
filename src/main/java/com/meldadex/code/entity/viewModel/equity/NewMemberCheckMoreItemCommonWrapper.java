/*
 * Tags an item of a member section list as either an ordinary entry or a trailing check-more
 * entry. The constructor is private, so the two static factories are the only way to build one,
 * and the type code is always one of the two constants.
 */
package com.meldadex.code.entity.viewModel.equity;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class NewMemberCheckMoreItemCommonWrapper<VM> extends BaseMultiTypeViewModel<VM> {
    public static final int TYPE_COMMON = 1;//普通内容
    public static final int TYPE_CHECK_MORE = 2;//查看更多

    private NewMemberCheckMoreItemCommonWrapper(VM viewModel, int type) {
        super(viewModel, type);
    }

    public static <VM> NewMemberCheckMoreItemCommonWrapper<VM> getCommonViewModel(VM viewModel) {
        return new NewMemberCheckMoreItemCommonWrapper<>(viewModel, TYPE_COMMON);
    }

    public static <VM> NewMemberCheckMoreItemCommonWrapper<VM> getCheckMore(VM viewModel) {
        return new NewMemberCheckMoreItemCommonWrapper<>(viewModel, TYPE_CHECK_MORE);
    }
}
