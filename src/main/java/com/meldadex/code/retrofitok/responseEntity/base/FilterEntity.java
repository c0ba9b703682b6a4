/*
 * Response type that adds a payload of FilterKindThird items to the inherited code, detail and
 * message fields.
 */
package com.meldadex.code.retrofitok.responseEntity.base;

import com.meldadex.code.entity.FilterKindThird;

import java.util.List;

public class FilterEntity extends ApiResponseEntity{


    private List<FilterKindThird> data;


    public List<FilterKindThird> getData() {
        return data;
    }


}
