/*
 * Lays out a horizontal strip of HomeTabIndicatorView tabs and tracks which one is checked by view
 * id. Callers set margins with setParameters and call updateItemWidth before adding tabs, since
 * addTab reads orderFromLeft, fixedWidth and itemWidth to pick each tab's margins and padding.
 * Each added tab takes the next sequential position in idToPosition, so positions follow insertion
 * order. A tap checks the new tab, unchecks the old one and reports both positions to the
 * listener; setCurrentTabId does the same swap without notifying anyone.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.meldadex.code.callback.IndexChangeCallback;

public class TabView extends LinearLayout implements View.OnClickListener {

	/**
	 * Holds the id of the checked tab, not its position; it starts at 0 and reset returns it to 0.
	 */
	private int selectedId = 0;
	public int itemWidth = 0;
	/**
	 * Narrowest title text width among the added tabs, measured in addTab; 0 means no tab has been
	 * measured yet, and both reset and removeAllViews return it to 0.
	 */
	public int minTabWidth = 0;
	/**
	 * Position given to the next added tab; reset puts it back to 0, but removeAllViews does not.
	 */
	private int nextPosition;
	private int firstItemMarginLeft;
    private boolean orderFromLeft;
    private int itemsMargin;
	/**
	 * Maps a tab's view id to its insertion position; a lookup of an unknown id yields -1.
	 */
	private SparseIntArray idToPosition = new SparseIntArray(10);
	IndexChangeCallback tabChangeListener;
    /**
     * Tab counts up to this value use the fixed-width layout in updateItemWidth.
     */
    private final int fixedThreshold = 4;
    boolean fixedWidth;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

    public void setParameters(int firstItemMarginLeft, int itemsMargin, boolean orderFromLeft) {
        this.firstItemMarginLeft = firstItemMarginLeft;
        this.itemsMargin = itemsMargin;
        this.orderFromLeft = orderFromLeft;
        log("setParameters firstItemMarginLeft="+firstItemMarginLeft+" itemsMargin="+itemsMargin+" orderFromLeft="+orderFromLeft);
    }


    public void setTabChangeListener(IndexChangeCallback tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	public  void reset(){
		minTabWidth = 0;
		idToPosition.clear();
		selectedId = 0;
		nextPosition = 0;
		removeAllViews();
	}

	/**
	 * Only stores the id, without checking any view; addTab checks a tab whose id matches, so call
	 * this before adding tabs.
	 */
	public void setDefaultId(int defaultId) {
		this.selectedId = defaultId;
	}

	public int getPositionOfId(int id) {
		return idToPosition.get(id, -1);
	}

	public int getCurrentPosition() {
		return getPositionOfId(selectedId);
	}
    
    public HomeTabIndicatorView getChooseView(){
		return (HomeTabIndicatorView)findViewById(selectedId);
	}

	@Override
	public void removeAllViews() {
		minTabWidth = 0;
		// Removes children one at a time from index 0; id-to-position entries remain, and reset
		// clears those separately.
		while (getChildCount() > 0) {
			removeView(getChildAt(0));
		}
	}

	/**
	 * Programmatic selection returns early if the id is already selected or no child has it, and
	 * unlike onClick it never calls the listener.
	 */
	public void setCurrentTabId(int tabId) {
		if (selectedId == tabId) {
			return;
		}
		HomeTabIndicatorView tabIndicatorView = (HomeTabIndicatorView) findViewById(tabId);
		if (tabIndicatorView == null) {
			return;
		}
		tabIndicatorView.setChecked(true);
		HomeTabIndicatorView tabIndicatorLastView = (HomeTabIndicatorView) findViewById(selectedId);
		if (tabIndicatorLastView != null) {
			tabIndicatorLastView.setChecked(false);
		}
		selectedId = tabId;
	}

    public HomeTabIndicatorView createTabView(ColorStateList tabTextColors) {
        HomeTabIndicatorView tabIndicatorView = new HomeTabIndicatorView(getContext());
        if (tabTextColors != null) {
            tabIndicatorView.setTextColor(tabTextColors);
        }

        return tabIndicatorView;
    }

    /**
     * Up to fixedThreshold tabs switch to fixed mode; itemWidth is only recomputed when tabs are
     * not ordered from the left.
     */
    public void updateItemWidth(int tabCount) {
        if (tabCount <= fixedThreshold) {
            fixedWidth = true;
            if (!orderFromLeft) {
                // For example, a 1080 px wide screen with firstItemMarginLeft 30 and 4 tabs gives
                // (1080 - 60) / 4 = 255 px per tab; tabCount must be at least 1 here because it is
                // the divisor.
                int totalWidth = getResources().getDisplayMetrics().widthPixels - 2 * firstItemMarginLeft;
                itemWidth = totalWidth / tabCount;
            }
        } else {
            fixedWidth = false;
        }
    }

    public void addTab(int id, String title, int position, HomeTabIndicatorView tabIndicatorView) {
        if (tabIndicatorView == null) {
            return;
        }
        if (id == selectedId) {
            tabIndicatorView.setChecked(true);
        }

        tabIndicatorView.setText(title);
        Rect bounds = new Rect();
        // Measures the title with the tab's own paint; this width feeds both minTabWidth and the
        // centering padding below.
        tabIndicatorView.getPaint().getTextBounds(title, 0, title.length(), bounds);
        if (minTabWidth == 0) {
            minTabWidth = bounds.width();
        } else if (minTabWidth > bounds.width()) {
            minTabWidth = bounds.width();
        }

        tabIndicatorView.setId(id);
        idToPosition.put(id, nextPosition);
        nextPosition++;
        tabIndicatorView.setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // In free layout the outer margin is reduced by itemsMargin because the same amount is
        // applied as padding: with firstItemMarginLeft 30 and itemsMargin 12, the first tab gets
        // an 18 px margin plus 12 px padding. A position of -1 marks the first tab and 1 marks the
        // last; any other value adds no margin.
        int extraPadding = itemsMargin;
        if (orderFromLeft || !fixedWidth) {
            if (position == -1) {
                layoutParams.setMargins(firstItemMarginLeft - extraPadding, 0, 0, 0);
            } else if (position == 1) {
                layoutParams.setMargins(0, 0, firstItemMarginLeft - extraPadding, 0);
            }
        } else {
            // Fixed mode centers the text within itemWidth: with itemWidth 255 and a 100 px title,
            // the padding is floor(155 / 2) = 77 on each side.
            extraPadding = (int) Math.floor((itemWidth - bounds.width()) / 2f);
            if (position == -1) {
                layoutParams.setMargins(firstItemMarginLeft, 0, 0, 0);
            } else if (position == 1) {
                layoutParams.setMargins(0, 0, firstItemMarginLeft, 0);
            }
        }

        tabIndicatorView.setPadding(extraPadding, 0, extraPadding, 0);
        addView(tabIndicatorView, layoutParams);
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == selectedId) {
			return;
		}
		((HomeTabIndicatorView)v).setChecked(true);
		HomeTabIndicatorView tabIndicatorLastView = (HomeTabIndicatorView) findViewById(selectedId);
		if (tabIndicatorLastView != null) {
			tabIndicatorLastView.setChecked(false);
		}
		// The listener runs before selectedId changes, so the first argument is the old position
		// and the second is the new one.
		if (tabChangeListener != null && getChildCount() > 0) {
			tabChangeListener.onIndexChanged(getPositionOfId(selectedId), getPositionOfId(v.getId()));
		}
		selectedId = v.getId();
	}


	// Logging is disabled.
	public void log(String msg) {
	}

}
