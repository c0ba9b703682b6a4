package com.meldadex.code.util.image;

/**
 * Hands a new favourite (collect) state to the one registered view/page.
 */
public class FavoriteToggle {
    private static final FavoriteToggle INSTANCE = new FavoriteToggle();
    /**
     * Only one receiver: a new setCallback replaces the previous one, and null stops delivery.
     */
    private ToggleCallback callback;

    public interface ToggleCallback {
        void onToggled(int status);
    }

    public static FavoriteToggle getInstance() {
        return INSTANCE;
    }

    public void setCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    /**
     * With no callback registered, the status is dropped.
     */
    public void setFavorite(int status) {
        if (callback != null) {
            callback.onToggled(status);
        }
    }
}
