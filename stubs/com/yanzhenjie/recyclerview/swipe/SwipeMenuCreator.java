// Stand-in for the app's fork of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe, its API is not the
// served 1.1.4 one): fills the left and right menus of a row of the given view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
