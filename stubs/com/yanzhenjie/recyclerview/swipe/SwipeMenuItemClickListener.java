// Stand-in for the app's fork of SwipeRecyclerView: told when a swipe-menu item of a row is tapped.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
