/*
 * Tags the rows of a search page with six codes from 1 to 6: hot words, history title, history
 * item, history clear, equity item, and equity-or-shop. Only the hot-words, history-item and
 * equity-item factories take a model. The other three pass null, so those rows act as markers
 * whose getViewModel returns null.
 */
package com.meldadex.code.entity.viewModel.multiType;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public class NewSearchViewModel<VM> extends BaseMultiTypeViewModel<VM> {
    public static final int TYPE_HOT_WORDS = 1;//热词
    public static final int TYPE_SEARCH_HISTORY_TITLE = 2;//搜索历史标题
    public static final int TYPE_SEARCH_HISTORY_ITEM = 3;//搜索历史内容
    public static final int TYPE_SEARCH_HISTORY_CLEAR = 4;//清除搜索历史
    public static final int TYPE_EQUITY_ITEM = 5;//权益类型
    public static final int TYPE_EQUITY_OR_SHOP = 6;//权益/商户

    private NewSearchViewModel(VM viewModel, int type) {
        super(viewModel, type);
    }

    public static <VM> NewSearchViewModel<VM> buildHotWordsViewModel(VM viewModel) {
        return new NewSearchViewModel<>(viewModel, TYPE_HOT_WORDS);
    }

    /**
     * With no argument to fix VM, it is inferred from the assignment target, so this null-model
     * row fits a list of any model type.
     */
    public static <VM> NewSearchViewModel<VM> buildSearchHistoryTitleViewModel() {
        return new NewSearchViewModel<>(null, TYPE_SEARCH_HISTORY_TITLE);
    }

    public static <VM> NewSearchViewModel<VM> buildSearchHistoryItemViewModel(VM viewModel) {
        return new NewSearchViewModel<>(viewModel, TYPE_SEARCH_HISTORY_ITEM);
    }

    public static <VM> NewSearchViewModel<VM> buildSearchHistoryClearViewModel() {
        // Carries no model; two clear rows have the same class and code and differ only in their
        // null models.
        return new NewSearchViewModel<>(null, TYPE_SEARCH_HISTORY_CLEAR);
    }

    public static <VM> NewSearchViewModel<VM> buildEquityItemViewModel(VM viewModel) {
        return new NewSearchViewModel<>(viewModel, TYPE_EQUITY_ITEM);
    }

    /**
     * Also built with a null model, despite the "Item" in its name.
     */
    public static <VM> NewSearchViewModel<VM> buildEquityOrShopItemViewModel() {
        return new NewSearchViewModel<>(null, TYPE_EQUITY_OR_SHOP);
    }
}
