// Stand-in for the app's fork of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe; the served 1.1.4 has
// another API): the XRecyclerView stand-in whose rows, when SwipeMenuCreator gives them a right menu, are
// swiped left to show it; tapping a menu item reports it with the row's adapter position.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;

public class SwipeMenuRecyclerView extends XRecyclerView {
    private SwipeMenuCreator creator;
    private SwipeMenuItemClickListener clickListener;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                holder.itemView.scrollTo(0, 0);
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        clickListener = listener;
    }

    /** Puts the item's view into a swipeable row; the holder keeps binding its own views. */
    @Override
    protected ViewHolder wrapItemHolder(ViewHolder holder, int viewType) {
        if (creator == null) return holder;
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        creator.onCreateMenu(left, right, viewType);
        if (right.items.isEmpty()) return holder;
        try {
            Field itemView = ViewHolder.class.getDeclaredField("itemView");
            itemView.setAccessible(true);
            itemView.set(holder, new SwipeRow(getContext(), holder, right));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    /** The item's view at the list's width followed by the menu; a swipe settles open or closed. */
    class SwipeRow extends HorizontalScrollView {
        private final View content;
        private final LinearLayout menuView;

        SwipeRow(Context context, final ViewHolder holder, SwipeMenu menu) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            content = holder.itemView;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            LinearLayout row = new LinearLayout(context);
            row.addView(content, new LinearLayout.LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            menuView = new LinearLayout(context);
            menuView.setOrientation(menu.orientation);
            boolean vertical = menu.orientation == LinearLayout.VERTICAL;
            for (int i = 0; i < menu.items.size(); i++) {
                final int position = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                if (item.hasColor) button.setBackgroundColor(item.backgroundColor);
                else if (item.backgroundRes != 0) button.setBackgroundResource(item.backgroundRes);
                button.setText(item.text);
                button.setTextSize(item.textSize);
                button.setTextColor(item.textColor);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(new SwipeMenuBridge(SwipeRow.this, -1, position, holder.getAdapterPosition()));
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(
                        item.width > 0 ? item.width : vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                        item.height > 0 ? item.height : vertical ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
            }
            row.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(row, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setLayoutParams(new XRecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            content.getLayoutParams().width = MeasureSpec.getSize(widthSpec);
            super.onMeasure(widthSpec, heightSpec);
        }

        @Override
        public void fling(int velocityX) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            boolean handled = super.onTouchEvent(e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int menuWidth = menuView.getWidth();
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            }
            return handled;
        }
    }
}
