/*
 * Reuses the find-password screen's flow to change a password with a mobile number and
 * verification code, replacing only the request it sends and the parameters it builds.
 */
package com.meldadex.code.activity;

import android.util.ArrayMap;

import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.MainDirectPresenter;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;
import com.meldadex.code.util.SignUtils;

import io.reactivex.Observable;

/**
 *  password modify
 */
public class UserUpdatePasswordActivity extends FindPasswordActivity{

    @Override
    protected MainDirectPresenter<ApiResponseEntity, ArrayMap<String, String>> createRequest() {
        return new MainDirectPresenter<ApiResponseEntity, ArrayMap<String, String>>() {
            @Override
            protected Observable<ApiResponseEntity> fetch(ApiService service, ArrayMap<String, String> map) {
                // The map from buildParams is sent to updatePasswordByCode.
                return service.updatePasswordByCode(map);
            }
        };
    }

    @Override
    protected ArrayMap<String, String> buildParams(String etMobile, String code, String etPassword) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("verifyCode", code);
        params.put("mobile", etMobile);
        // The new password is sent as its MD5 hash, while the mobile number and code go as
        // entered.
        params.put("newPass", SignUtils.md5(etPassword));
        return params;
    }

}
