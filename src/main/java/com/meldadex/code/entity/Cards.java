/*
 * Response wrapper holding a result code, a message, a title and a list of Card objects.
 */
package com.meldadex.code.entity;

import java.util.List;

public class Cards {
    public int code;
    public String msg;
    public String title;
    public List<Card> cards;
}
