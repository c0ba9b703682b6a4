/*
 * Pairs a wrapped view model with an integer type code, so that one list can hold items of several
 * kinds. Subclasses fix the code through their factories. Two instances are equal only when their
 * runtime class and type code match and their models pass ObjectUtils.equalsSafe; hashCode
 * combines the same two values.
 */
package com.meldadex.code.entity.viewModel.base;

import com.meldadex.code.util.ObjectUtils;

/**
 * 多类型ViewModel
 */
public abstract class BaseMultiTypeViewModel<VM> {
    protected VM vM;
    protected int type;

    protected BaseMultiTypeViewModel(VM vM, int type) {
        this.vM = vM;
        this.type = type;
    }

    public VM getViewModel() {
        return vM;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass keeps a DiscountEquityViewModel and a NewEquityViewModel apart even
        // when both carry code 2 and the same model.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseMultiTypeViewModel<?> that = (BaseMultiTypeViewModel<?>) o;
        if (type != that.type) {
            return false;
        }

        return ObjectUtils.equalsSafe(vM, that.vM);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(new Object[]{type, vM});
    }
}
