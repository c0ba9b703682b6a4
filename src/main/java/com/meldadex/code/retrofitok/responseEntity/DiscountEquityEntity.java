/*
 * Describes one discount section: a name, a "more" label with its link, a code, and the
 * DiscountItemEntity items it contains, all returned unchanged.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

public class DiscountEquityEntity {
    private String name;
    private String more;
    // 更多链接
    private String moreLink;

    private String code;

    private List<DiscountItemEntity> contents;

    public String getName() {
        return name;
    }

    public String getMore() {
        return more;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public String getCode() {
        return code;
    }

    public List<DiscountItemEntity> getContents() {
        return contents;
    }
}
