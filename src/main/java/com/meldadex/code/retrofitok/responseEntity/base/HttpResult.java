/*
 * Generic response whose data field holds a payload of any type T next to the inherited status
 * fields.
 */
package com.meldadex.code.retrofitok.responseEntity.base;

public class HttpResult<T> extends ApiResponseEntity {

    private T data;

    public T getData() {
        return data;
    }

}
