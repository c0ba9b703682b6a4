/*
 * Pairs a city name with its id, and has a readable toString for logging.
 */
package com.meldadex.code.entity;

/**
 * VIP城市实体
 */
public class VIPCityEntity {


    public String name;
    public String cityId;

    public VIPCityEntity(String name,String cityId){
        this.name=name;
        this.cityId=cityId;
    }


    @Override
    public String toString() {
        return "VIPCityEntity{" +
                "name='" + name + '\'' +
                ", cityId='" + cityId + '\'' +
                '}';
    }


    /**
     * Delegates to Object.equals, so two instances with the same name and cityId are unequal
     * unless they are the same reference.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
