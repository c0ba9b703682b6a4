package com.meldadex.code.retrofitok.search;

/**
 * Parameters of an equity card request: the equity id and the card id.
 */
public class ApiParams {
    private final String equityId;
    private final String cardId;

    /**
     * Stored as given; null ids are not rejected here.
     */
    public ApiParams(String equityId, String cardId) {
        this.equityId = equityId;
        this.cardId = cardId;
    }

    public String getEquityId() {
        return equityId;
    }

    public String getCardId() {
        return cardId;
    }
}
