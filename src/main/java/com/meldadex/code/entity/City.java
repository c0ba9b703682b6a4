/*
 * Minimal city record: an id and a name, both strings.
 */
package com.meldadex.code.entity;

/**
 * desc :  城市的实体类
 */
public class City {
    public String cityId;
    public String cityName;
}
