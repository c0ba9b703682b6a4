package com.meldadex.code.retrofitok.search;

/**
 * Parameters of an equity card request: the equity id and the card id.
 */
public class ApiParams {
    private final String id;
    private final String cardId;

    public ApiParams(String id, String cardId) {
        this.id = id;
        this.cardId = cardId;
    }

    public String getId() {
        return id;
    }

    public String getCardId() {
        return cardId;
    }
}
