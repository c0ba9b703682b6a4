/*
 * Plain holder for a card's id, name, image, expiry and details.
 */
package com.meldadex.code.entity;

public class Card {

    public String cardId;
    public String cardName;
    public String cardImg;
    public String expirationTime;
    public CardDetail details;
}
