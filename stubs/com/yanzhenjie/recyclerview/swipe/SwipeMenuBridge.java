// Stand-in for the app's fork of SwipeRecyclerView: what a menu-item tap reports; direction -1 is the right menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView.SwipeRow row;
    private final int direction, position, adapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView.SwipeRow row, int direction, int position, int adapterPosition) {
        this.row = row;
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    public void closeMenu() {
        row.smoothScrollTo(0, 0);
    }

    public int getDirection() {
        return direction;
    }

    /** Index of the tapped item in its menu. */
    public int getPosition() {
        return position;
    }

    /** Position of the row in the list, the refresh header counted. */
    public int getAdapterPosition() {
        return adapterPosition;
    }
}
