// Stand-in for the app's fork of SwipeRecyclerView: the items of one side's menu and how they are laid out.
package com.yanzhenjie.recyclerview.swipe;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    int orientation = LinearLayout.HORIZONTAL;
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
