/*
 * Section data: count text, title, subtitle, scheme url and a list of PrivilegeCommodityEntity
 * items.
 */
package com.meldadex.code.entity;

import java.util.List;

/**
 *
 * 精选会员 权益products结构
 */
public class SkuMember {
    public String countStr;
    public List<PrivilegeCommodityEntity> itemData;
    public String itemTitle;
    public String itemViceTitle;
    public String schemeUrl;
}
