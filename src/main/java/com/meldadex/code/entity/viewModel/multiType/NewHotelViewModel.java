/*
 * Tags the entries of a hotel list as header, title or recommendation rows, using codes 11, 22 and
 * 33, which only the three static factories set. The private constructor takes the model before
 * the type, matching the base class.
 */
package com.meldadex.code.entity.viewModel.multiType;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class NewHotelViewModel<VM> extends BaseMultiTypeViewModel<VM> {
    public static final int TYPE_HEADER = 11;//Header
    public static final int TYPE_TITLE = 22;//标题类型
    public static final int TYPE_RECOMMEND = 33;//推荐类型

    private NewHotelViewModel(VM viewModel, int type) {
        super(viewModel, type);
    }

    public static <VM> NewHotelViewModel<VM> getHeaderModel(VM viewModel) {
        return new NewHotelViewModel<>(viewModel, TYPE_HEADER);
    }

    public static <VM> NewHotelViewModel<VM> getTitleModel(VM viewModel) {
        return new NewHotelViewModel<>(viewModel, TYPE_TITLE);
    }

    public static <VM> NewHotelViewModel<VM> getRecommendModel(VM viewModel) {
        return new NewHotelViewModel<>(viewModel, TYPE_RECOMMEND);
    }
}
