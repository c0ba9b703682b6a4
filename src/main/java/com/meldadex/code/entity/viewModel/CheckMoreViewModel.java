/*
 * Small value object for a "see more" entry holding a description and an optional scheme. The
 * getters turn empty values into "", and equality is based on both raw fields.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.util.ObjectUtils;
import com.meldadex.code.util.StringUtils;

import java.util.Objects;

public class CheckMoreViewModel {

    private String desc;
    private String scheme;

    /**
     * This form leaves scheme null, which getScheme reports as "".
     */
    public CheckMoreViewModel(String desc) {
        this.desc = desc;
    }

    public CheckMoreViewModel(String desc, String scheme) {
        this.desc = desc;
        this.scheme = scheme;
    }

    public String getDesc() {
        if(StringUtils.isEmpty(desc)) {
            return "";
        }
        return desc;
    }

    public String getScheme() {
        if(StringUtils.isEmpty(scheme)) {
            return "";
        }
        return scheme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheckMoreViewModel that = (CheckMoreViewModel) o;

        // Compares the stored fields, not the getter results. A null desc and an empty desc are
        // therefore not equal, even though getDesc returns "" for both.
        return Objects.equals(desc, that.desc) &&
                Objects.equals(scheme, that.scheme);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields, in the same order, that equals compares.
        return ObjectUtils.hashAll(new Object[]{desc, scheme});
    }
}
