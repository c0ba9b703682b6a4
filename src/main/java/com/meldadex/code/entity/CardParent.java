/*
 * Node of a card list: children nests further CardParent nodes, cardChild holds the cards, and
 * isExpand starts false.
 */
package com.meldadex.code.entity;

import java.util.List;

public class CardParent {
    public static final int  CARD_PARENT_EXPAND = 0;
    public static final int  CARD_PARENT_NO_EXPAND = 3;
    public List<CardParent> children;
    public String title;
    public int type;
    public int mode;
    public int childNum;
    public int childRowNum;
    public CardChild cardChild;
    public boolean isExpand;
}
