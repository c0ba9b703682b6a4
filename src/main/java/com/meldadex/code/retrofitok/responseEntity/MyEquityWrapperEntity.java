/*
 * Top level of the owned-equity response: a list of wrappers, each holding one titled group.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * 新会员 -> 我的权益 包装
 */

public class MyEquityWrapperEntity {
    private List<MyEquitySubWrapperEntity> myEqInfos;

    public List<MyEquitySubWrapperEntity> getMyEqInfos() {
        return myEqInfos;
    }
}
