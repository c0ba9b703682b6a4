/*
 * Describes one food search result with its merchant, texts, tags, location, price and discount
 * fields, adding no behaviour to BaseLists.
 */
package com.meldadex.code.entity;

import android.annotation.SuppressLint;

import java.util.List;

/**
 * Silences Android lint's demand for a CREATOR field, which this class does not declare.
 */
@SuppressLint("ParcelCreator")
public class SearchSkuMeal extends BaseLists {
    public String id;
    public String title;
    public String hostName;
    public String recommendDesc;// 推荐语,在我的推荐内容下面
    public String publicityWord;// 宣传语
    public String address;
    public String highLigth;//美食亮点 标签介绍
    public String cuisineStyle;//菜系
    public String logoUrl;//美食标志
    public String priceStr;
    public List<String> tagArr;//标签介绍
    public List<Tag> tagArrDesc;//带desc的标签
    public String longitude;
    public String latitude;
    public String businessesDistrict;//商圈
    public String distance;
    public String categoryId;
    public String picUrl;
    public String cityId;
    public int isInterested;//是否是感兴趣状态 0：未点赞，1：点过赞
    public String discountDesc;  //    打9.3折化文案
    public String discountIconUrl;//红色闪电图片
    /**
     * transient keeps this list-expansion state out of Java serialization of the object.
     */
    public transient boolean isExpand;//列表是否展开
    public String specialty;    //标签：4个特色菜式
    public String price;
    public String packageIconUrl;// V标
    public String packageDesc;// 权益文案
    public int isHaveEquities;// 标签（日落达人）
    public String vipEqsTag;

    /**
     * Tag is a non-static inner class, so each instance needs and holds a reference to an
     * enclosing SearchSkuMeal.
     */
    public class Tag {
        public String tag;
        public String desc;
    }
}
