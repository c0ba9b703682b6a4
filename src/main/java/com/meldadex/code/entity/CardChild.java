/*
 * Wraps a list of Card objects; CardParent refers to one through its cardChild field.
 */
package com.meldadex.code.entity;

import java.util.List;

public class CardChild {
    public List<Card> cards;
}
