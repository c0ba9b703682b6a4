/*
 * Subclass with no added behavior, giving the same equity getters under a separate type.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.retrofitok.responseEntity.EquityEntity;

public class NewMemberEquityViewModelV2 extends NewMemberEquityViewModel {
    public NewMemberEquityViewModelV2(EquityEntity entity) {
        super(entity);
    }
}
