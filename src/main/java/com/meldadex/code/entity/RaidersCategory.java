/*
 * Holds one guide category with selection flags and optional child categories of the same type,
 * forming a tree.
 */
package com.meldadex.code.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略的类目
 */
public class RaidersCategory implements Serializable {
    public boolean isSelected;
    public boolean isChecked;
    public String id;
    public String name;
    public String parentId;
    public List<RaidersCategory> subList;
}
