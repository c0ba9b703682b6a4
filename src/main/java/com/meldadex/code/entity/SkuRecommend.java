/*
 * Four strings describing a model: description, name, picture url and scheme url.
 */
package com.meldadex.code.entity;

/**
 *
 * 人气热售 products结构
 */
public class SkuRecommend {

    public String modelDesc;
    public String modelName;
    public String modelPicUrl;
    public String modelSchemaUrl;

}
