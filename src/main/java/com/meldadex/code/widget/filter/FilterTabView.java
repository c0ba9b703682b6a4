/*
 * Turns a row of up to four expandable tab items into a single-choice tab strip and reports tab
 * clicks outward. initViews inflates the layout and makes this view the click handler for all four
 * items. setTabs binds tab data and visibility according to the tab count. onClick keeps at most
 * one item checked, records it in selectedItemView, and reports the click in up to two ways: an
 * EventBus MemberEvent (when needNotify is set) and the OnTabClickListener. The collapse methods
 * and skipNextClick let the owner close the checked tab without a later click on that same tab
 * reopening it.
 */
package com.meldadex.code.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.entity.eventbus.MemberEvent;
import com.meldadex.code.view.ExpandableItemView;
import com.meldadex.code.widget.filter.model.FilterTab;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FilterTabView extends LinearLayout implements View.OnClickListener {
    private ExpandableItemView firstItemView;
    private ExpandableItemView secondItemView;
    private ExpandableItemView thirdItemView;
    private ExpandableItemView fourthItemView;
    private View threeLineView;
    /**
     * When false, clicks still select a tab and notify listeners, but no item's checked state is
     * changed.
     */
    private boolean canExpand = true;
    /**
     * Gates posting a MemberEvent on every handled click; setSource supplies the value sent with
     * it.
     */
    private boolean needNotify = false;
    private int source;
    /**
     * The item most recently clicked or expanded through setItemExpand; stays null until one of
     * those happens, which the collapse methods check for.
     */
    private ExpandableItemView selectedItemView;
    private OnTabClickListener tabClickListener;

    /**
     * Set only by collapseSelectedSkippingClick, and only while selectedItemView is non-null, so
     * the equals call in onClick never runs on a null selection.
     */
    private boolean skipNextClick = false;

    public FilterTabView(Context context) {
        this(context, null);
    }

    public FilterTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true puts the layout's children directly inside this
        // LinearLayout, so the findViewById calls below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter_tab, this, true);

        firstItemView = (ExpandableItemView) view.findViewById(R.id.first_expand_item_view);
        secondItemView = (ExpandableItemView) view.findViewById(R.id.second_expand_item_view);
        thirdItemView = (ExpandableItemView) view.findViewById(R.id.three_expand_item_view);
        fourthItemView = (ExpandableItemView) view.findViewById(R.id.four_expand_item_view);
        threeLineView = view.findViewById(R.id.three_line_view);

        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        thirdItemView.setOnClickListener(this);
        fourthItemView.setOnClickListener(this);
    }

    /**
     * Returns without changes when the list is null or empty, so the previous tabs and
     * visibilities stay in place.
     */
    public void setTabs(ArrayList<FilterTab> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        switch (tabs.size()) {
            case 2:
                // INVISIBLE keeps the third slot's space in the row while hiding it; GONE removes
                // the fourth slot from the layout.
                thirdItemView.setVisibility(INVISIBLE);
                fourthItemView.setVisibility(GONE);
                firstItemView.setTab(tabs.get(0));
                secondItemView.setTab(tabs.get(1));
                break;
            case 3:
                thirdItemView.setVisibility(VISIBLE);
                fourthItemView.setVisibility(GONE);
                firstItemView.setTab(tabs.get(0));
                secondItemView.setTab(tabs.get(1));
                thirdItemView.setTab(tabs.get(2));
                break;
            case 4:
                thirdItemView.setVisibility(VISIBLE);
                fourthItemView.setVisibility(VISIBLE);
                firstItemView.setTab(tabs.get(0));
                secondItemView.setTab(tabs.get(1));
                thirdItemView.setTab(tabs.get(2));
                fourthItemView.setTab(tabs.get(3));
                break;
            // Reached for one tab or for more than four: all four items are shown, but no tab data
            // is bound to any of them.
            default:
                fourthItemView.setVisibility(VISIBLE);
                thirdItemView.setVisibility(VISIBLE);
                firstItemView.setVisibility(VISIBLE);
                secondItemView.setVisibility(VISIBLE);
                break;
        }

    }

    /**
     * Positions 0 to 3 map to the four items in layout order; any other position returns null.
     */
    public FilterTab getTab(int tabPosition) {
        switch (tabPosition) {
            case 0:
                return firstItemView.getTab();
            case 1:
                return secondItemView.getTab();
            case 2:
                return thirdItemView.getTab();
            case 3:
                return fourthItemView.getTab();
            default:
                return null;
        }

    }

    @Override
    public void onClick(View v) {
        Log.e("AAAAA","onClick"+skipNextClick);
        // Swallows exactly one click on the tab that was just collapsed while skipping was
        // requested, so that click does not expand the tab again; a click on a different tab is
        // handled normally and leaves the flag set.
        if (skipNextClick && selectedItemView.equals(v)) {
            skipNextClick = false;
            return;
        }

        // Zero-based position of the clicked item, sent in the MemberEvent; it is not the tab
        // type.
        int item = 0;
        switch (v.getId()) {
            case R.id.first_expand_item_view:
                selectedItemView = firstItemView;
                // Toggles the clicked item and unchecks the other three, so at most one item is
                // checked after any click.
                if (canExpand) {
                    firstItemView.setChecked(!firstItemView.isChecked());
                    secondItemView.setChecked(false);
                    thirdItemView.setChecked(false);
                    fourthItemView.setChecked(false);
                }
                break;
            case R.id.second_expand_item_view:
                selectedItemView = secondItemView;
                item = 1;
                if (canExpand) {
                    firstItemView.setChecked(false);
                    thirdItemView.setChecked(false);
                    fourthItemView.setChecked(false);
                    secondItemView.setChecked(!secondItemView.isChecked());
                }
                break;
            case R.id.three_expand_item_view:
                selectedItemView = thirdItemView;
                item = 2;
                if (canExpand) {
                    firstItemView.setChecked(false);
                    secondItemView.setChecked(false);
                    fourthItemView.setChecked(false);
                    thirdItemView.setChecked(!thirdItemView.isChecked());
                }
                break;
            case R.id.four_expand_item_view:
                selectedItemView = fourthItemView;
                item = 3;
                if (canExpand) {
                    firstItemView.setChecked(false);
                    secondItemView.setChecked(false);
                    thirdItemView.setChecked(false);
                    fourthItemView.setChecked(!fourthItemView.isChecked());
                }
                break;
        }
        // Still null only if the view id matched none of the four items and no item was selected
        // before.
        if (selectedItemView != null) {
            if (needNotify) {
                // The event carries the clicked tab's type, its 0–3 position and the source set
                // through setSource.
                EventBus.getDefault().post(new MemberEvent(selectedItemView.getTabType(), item, source));//源
            }
            if (tabClickListener != null) {
                ExpandableItemView expandableItemView = (ExpandableItemView) v;
                if (expandableItemView != null) {
                    FilterTab tab = expandableItemView.getTab();
                    if (tab != null) {
                        // Passes the item's checked state after the toggle (true means it just
                        // expanded), the selected item's tab type, and the tab's urlParam, or null
                        // when the item has no tab bound.
                        tabClickListener.onTabClick(expandableItemView.isChecked(), selectedItemView.getTabType(), tab.urlParam);
                    } else {
                        tabClickListener.onTabClick(expandableItemView.isChecked(), selectedItemView.getTabType(), null);
                    }
                }
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Unchecks the selected item and arms skipNextClick, so the click that follows on the same
     * item is ignored instead of re-expanding it.
     */
    public void collapseSelectedSkippingClick() {
        if (selectedItemView != null) {
            skipNextClick = true;
            selectedItemView.setChecked(false);
        }
    }

    /**
     * Unchecks the selected item without touching skipNextClick; does nothing when nothing has
     * been selected yet.
     */
    public void collapseSelected() {
        if (selectedItemView != null) {
            selectedItemView.setChecked(false);
        }
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    /**
     * Checks the tab at the given index and makes it the selection, without unchecking other items
     * and without notifying the listener or posting an event.
     */
    public void setItemExpand(int tabIndex) {
        switch (tabIndex) {
            case 0:
                selectedItemView = firstItemView;
                break;
            case 1:
                selectedItemView = secondItemView;

                break;
            case 2:
                selectedItemView = thirdItemView;

                break;
            case 3:
                selectedItemView = fourthItemView;

                break;
            default:
                selectedItemView = null;
                break;
        }
        selectedItemView.setChecked(true);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public interface OnTabClickListener {
        /**
         * isExpanded is the clicked item's checked state, type is the tab's type code, and tabId
         * is the tab's urlParam or null.
         */
        void onTabClick(boolean isExpanded, int type, String tabId);
    }
}
