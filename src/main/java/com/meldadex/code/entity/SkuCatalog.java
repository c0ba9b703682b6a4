/*
 * Deprecated Parcelable pair of an int catalog id and a catalog name, written as an int followed
 * by a string.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class SkuCatalog implements Parcelable{

    public int catalogId;
    public String catalogName;


    public SkuCatalog() {
    }

    /**
     * Convenience constructor setting both fields; the no-argument one leaves the id 0 and the
     * name null.
     */
    public SkuCatalog(int catalogId, String catalogName) {
        this.catalogId = catalogId;
        this.catalogName = catalogName;
    }

    /**
     * Reads the int before the string, matching writeToParcel; swapping them would misread the
     * stream.
     */
    protected SkuCatalog(Parcel in) {
        catalogId = in.readInt();
        catalogName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(catalogId);
        dest.writeString(catalogName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkuCatalog> CREATOR = new Creator<SkuCatalog>() {
        @Override
        public SkuCatalog createFromParcel(Parcel in) {
            return new SkuCatalog(in);
        }

        @Override
        public SkuCatalog[] newArray(int size) {
            return new SkuCatalog[size];
        }
    };
}
