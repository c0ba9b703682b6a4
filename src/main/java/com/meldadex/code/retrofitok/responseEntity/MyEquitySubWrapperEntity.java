/*
 * Wraps a single MyEquityItemEntity under a content field, which may be null.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class MyEquitySubWrapperEntity {
    private MyEquityItemEntity content;

    public MyEquityItemEntity getContent() {
        return content;
    }
}
