package com.meldadex.code.entity.bengbeng;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the pop-ups that show only once and have already been shown (stored between runs).
 */
public class BengBengOneTimeModel {
    private List<String> ids = new ArrayList<>();

    public List<String> getIds() {
        return ids;
    }

    /**
     * Ignores a repeated id, so the list holds each id once.
     */
    public void add(String id) {
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }
}
