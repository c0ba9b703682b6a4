/*
 * Tags the rows of a my-equities list as title, content or divider, with codes 1 to 3; the private
 * constructor takes the type before the model.
 */
package com.meldadex.code.entity.viewModel.multiType;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class MyEquitiesViewModelV2<VM> extends BaseMultiTypeViewModel<VM> {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_DIVIDER = 3;

    private MyEquitiesViewModelV2(int type, VM viewModel) {
        super(viewModel, type);
    }

    public static <VM> MyEquitiesViewModelV2<VM> getTypeTitle(VM viewModel) {
        return new MyEquitiesViewModelV2<VM>(TYPE_TITLE, viewModel);
    }

    public static <VM> MyEquitiesViewModelV2<VM> getTypeContent(VM viewModel) {
        return new MyEquitiesViewModelV2<VM>(TYPE_CONTENT, viewModel);
    }

    /**
     * Dividers carry a null model, so callers must not dereference getViewModel for rows of this
     * type.
     */
    public static <VM> MyEquitiesViewModelV2<VM> getTypeDivider() {
        return new MyEquitiesViewModelV2<>(TYPE_DIVIDER, null);
    }
}
