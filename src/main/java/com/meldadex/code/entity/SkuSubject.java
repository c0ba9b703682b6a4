/*
 * Section data: count text, title, subtitle, scheme url and a list of ChoicenessProduct items.
 */
package com.meldadex.code.entity;

import java.util.List;

/**
 *
 *精选主体 表 products结构
 */
public class SkuSubject {

    public String countStr;
    public List<ChoicenessProduct> itemData;
    public String itemTitle;
    public String itemViceTitle;
    public String schemeUrl;
}
