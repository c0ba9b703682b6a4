/*
 * Top-level item of a discovery list. It holds an id, tag id, sort key, scheme, title, share type
 * and integer type, plus the nested TalentUnboxSubEntity in data that carries the post's own
 * content. Every field is read-only through getters.
 */
package com.meldadex.code.entity.talent;

import java.io.Serializable;

public class TalentUnboxEntity implements Serializable {

    private String id;

    private String tagId;

    private String sort;

    private String schemeUrl;

    private String title;

    private String shareType;

    private int type;

    /**
     * Nothing in this class assigns it, so getData returns whatever was populated, possibly null.
     */
    private TalentUnboxSubEntity data;

    public TalentUnboxSubEntity getData() {
        return data;
    }

    public String getTagId() {
        return tagId;
    }

    public String getSchemeUrl() {
        return schemeUrl;   // 点击跳转链接
    }

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;  //排序
    }

    public String getTitle() {
        return title;
    }

    public String getShareType() {
        return shareType;
    }

    public int getType() {
        return type;
    }
}
