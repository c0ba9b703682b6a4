/*
 * Exposes one banner's picture URL and click scheme from the wrapped entity; both fall back to ""
 * when there is no entity.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.BannerMemberEntity;

public class NewMemberBannerViewModel extends BaseViewModel<BannerMemberEntity> {

    public NewMemberBannerViewModel(BannerMemberEntity mEntity) {
        super(mEntity);
    }

    public String getUrl() {
        if (mEntity != null) {
            return mEntity.getPicUrl();
        }
        return "";
    }

    public String getScheme () {
        if (mEntity != null) {
            return mEntity.getPicScheme();
        }
        return "";
    }
}
