/*
 * Holds one ordinary equity item for list display: merchant fields, coordinates, prices, schemes,
 * tags and crown icon data. A few text and scheme fields have setters, so callers can adjust an
 * item after it arrives. equals and hashCode compare 24 fields by value and leave out contentType
 * and seec, so two items that differ only in those two fields count as the same item.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 普通权益
 */
public class EquityEntity {
    private String distance;
    private String businessDetailsInfo;
    private String id;
    /**
     * Latitude and longitude are kept as strings and are not parsed here.
     */
    private String latitudeGD;
    private String longitudeGD;
    private String objectId;
    private String objectName;
    private String objectPic;
    private String reScheme;
    private String saleStrPrice;
    private String time;
    private String type;
    private String vipStrPrice;
    private String equityName;
    private String ec;
    private String subScheme;
    private String subTitle;
    private String title;
    /**
     * Compared in equals through List.equals, so two tag lists match only when they hold equal
     * elements in the same order.
     */
    private List<String> strTags;
    private String objectBigPic;
    private String contentType;
    private String seec;
    private String imCrownIcon;
    private String imCrownIconType;
    private String vipWWStr;
    private String couponFlag;

    public String getBusinessDetailsInfo() {
        return businessDetailsInfo;
    }

    public String getDistance() {
        return distance;
    }

    public String getEc() {
        return ec;
    }

    /**
     * ec is part of equals and hashCode, so changing it after the object is put into a HashSet, or
     * used as a HashMap key, leaves it filed under its old hash.
     */
    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getEquityName() {
        return equityName;
    }

    public String getId() {
        return id;
    }

    public String getLatitudeGD() {
        return latitudeGD;
    }

    public String getLongitudeGD() {
        return longitudeGD;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getObjectPic() {
        return objectPic;
    }

    public String getReScheme() {
        return reScheme;
    }

    public String getSaleStrPrice() {
        return saleStrPrice;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getVipStrPrice() {
        return vipStrPrice;
    }

    public String getVipWWStr() {
        return vipWWStr;
    }

    public String getSubScheme() {
        return subScheme;
    }

    /**
     * subScheme is also part of equals and hashCode, as are subTitle and title, so the same care
     * is needed while the item sits in a hash-based collection.
     */
    public void setSubScheme(String subScheme) {
        this.subScheme = subScheme;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObjectBigPic() {
        return objectBigPic;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * contentType is left out of equals and hashCode, so changing it never affects equality.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSeec() {
        return seec;
    }

    /**
     * seec is likewise excluded from equality and hashing.
     */
    public void setSeec(String seec) {
        this.seec = seec;
    }

    public List<String> getStrTags() {
        return strTags;
    }

    public String getImCrownIcon() {
        return imCrownIcon;
    }

    public String getImCrownIconType() {
        return imCrownIconType;
    }

    public String getCouponFlag() {
        return couponFlag;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals an EquityEntity.
     * After that check, every listed field must match, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EquityEntity that = (EquityEntity) o;

        return strEquals(businessDetailsInfo, that.businessDetailsInfo)
                && strEquals(distance, that.distance)
                && strEquals(ec, that.ec)
                && strEquals(equityName, that.equityName)
                && strEquals(id, that.id)
                && strEquals(latitudeGD, that.latitudeGD)
                && strEquals(longitudeGD, that.longitudeGD)
                && strEquals(objectId, that.objectId)
                && strEquals(objectName, that.objectName)
                && strEquals(objectPic, that.objectPic)
                && strEquals(reScheme, that.reScheme)
                && strEquals(saleStrPrice, that.saleStrPrice)
                && strEquals(time, that.time)
                && strEquals(type, that.type)
                && strEquals(vipStrPrice, that.vipStrPrice)
                && strEquals(vipWWStr, that.vipWWStr)
                && strEquals(subScheme, that.subScheme)
                && strEquals(subTitle, that.subTitle)
                && strEquals(strTags, that.strTags)
                && strEquals(title, that.title)
                && strEquals(objectBigPic, that.objectBigPic)
                && strEquals(imCrownIcon, that.imCrownIcon)
                && strEquals(imCrownIconType, that.imCrownIconType)
                && strEquals(couponFlag, that.couponFlag);

    }

    /**
     * Hashes the same 24 fields that equals compares, so equal items always get the same hash;
     * Arrays.hashCode treats null elements as 0.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{businessDetailsInfo, distance, ec, equityName, id
                , latitudeGD, longitudeGD, objectId, objectName, objectPic, reScheme, saleStrPrice
                , time, type, vipStrPrice, vipWWStr, subScheme, subTitle, title, strTags, objectBigPic
                , imCrownIcon, imCrownIconType, couponFlag});
    }

    /**
     * Null-safe equality: true when both are the same reference or both are null, otherwise it
     * delegates to a.equals(b).
     */
    private boolean strEquals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
}
