/*
 * Plain holder for a label that carries its own list of sub-labels, a selection flag and a parent
 * id.
 */
package com.meldadex.code.entity;

import java.util.List;

public class Label {
    public String id;
    public String name;
    public List<SubLabel> subList;
    public int isSelected;
    public String parentId;


    /**
     * SubLabel is a non-static inner class, so each instance needs an enclosing Label instance to
     * be created.
     */
    public class SubLabel {
        public String id;
        public String name;
        public int isSelected;
        public String parentId;
    }
}
