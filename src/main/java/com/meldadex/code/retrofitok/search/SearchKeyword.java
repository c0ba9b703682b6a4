/*
 * Pair of a keyword and an integer index, held in public fields that the constructor sets.
 */
package com.meldadex.code.retrofitok.search;

public class SearchKeyword {
    public String keyword;
    public int index;

    public SearchKeyword(String keyword, int index) {
        this.keyword = keyword;
        this.index = index;
    }
}
