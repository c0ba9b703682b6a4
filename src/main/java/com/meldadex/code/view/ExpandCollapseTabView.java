/*
 * Shows a horizontal row of tabs, each paired with a popup layout, and opens one shared
 * PopupWindow below the row to show the layout of the checked tab. setTabs builds the tab views
 * and popup layouts as parallel lists indexed by tab position. A tab click toggles that tab,
 * unchecks the previously selected one, records selectedItem and selectedIndex, then calls
 * togglePopup. togglePopup creates the window lazily, shows it, hides it, or swaps its content
 * through a dismiss-then-reshow cycle in onDismiss. The popup size comes from screen metrics read
 * in init, and only when the context is an Activity.
 */
package com.meldadex.code.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.meldadex.code.R;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;

/**
 * **********************************************
 *
 * 伸缩控件
 * <p>
 * **********************************************
 */
public class ExpandCollapseTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    /**
     * Tag value stored on every popup layout built in setTabs.
     */
    private final int initialValue = 0;//索引
    private Context context;
    /**
     * Index into popupLayouts for the current tab; togglePopup, showPopup and onDismiss all read
     * it to pick the window content.
     */
    private int selectedIndex;//当前第几个被点击
    /**
     * The caller's list, kept by reference; it may hold fewer titles than there are popup views.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<RelativeLayout> popupLayouts = new ArrayList<>();
    private ArrayList<ExpandableItemView> tabViews = new ArrayList<>();
    private ChildClickCallback listener;
    /**
     * Created on the first togglePopup and shared by all tabs; releasePopup nulls it so the next
     * toggle builds a new one.
     */
    private PopupWindow popupWindow;
    private ExpandableItemView selectedItem;
    /**
     * Read only while setTabs builds the layouts, so it must be set before setTabs to affect
     * content height.
     */
    private boolean fullScreen;
    public ExpandCollapseTabView(Context context) {
        this(context, null);
    }

    public ExpandCollapseTabView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ExpandCollapseTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setListener(ChildClickCallback listener) {
            this.listener = listener;
    }

    /**
     * Both stay 0 unless init ran with an Activity context.
     */
    private int popupWidth;
    private int popupHeight;

    private void init(Context context) {
        this.context = context;
        if (this.context instanceof Activity) {
            popupWidth = StringUtils.getScreenWidth(this.context);
            // Screen height minus twice the dime60dp dimension; for example a 1920px screen with a
            // 180px dimension gives 1560.
            popupHeight = StringUtils.getScreenHeight(this.context) - getResources().getDimensionPixelSize(R.dimen.dime60dp) * 2;
        }
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 设置 Tab
     *
     * @param titles         标题
     * @param popupViewArray 所有弹出视图
     */
    public void setTabs(ArrayList<String> titles, ArrayList<View> popupViewArray) {
        removeAllViews();
        // Clears the position lists as well as the views; otherwise new tabs would be indexed
        // after the old ones.
        clearTabs();
        if (this.context == null)
            return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titles = titles;
        // One tab is built per popup view, so the number of popup views sets the tab count, not
        // the number of titles.
        for (int i = 0; i < popupViewArray.size(); i++) {
            RelativeLayout popupLayout = new RelativeLayout(context);
            int listviewHeight;
            if (fullScreen) {
                listviewHeight = popupHeight;
            } else {
                // Content fills 78% of the popup, and the dim layer shows below it; for example
                // 1560 * 0.78 = 1216.8, truncated to 1216.
                listviewHeight = (int) (popupHeight * 0.78);
            }
            // 阴影
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Full-size black layer at alpha 180 out of 255, added first so the content is drawn
            // over it.
            View bg = new View(context);
            bg.setBackgroundResource(R.color.black);
            bg.getBackground().setAlpha(180);
            popupLayout.addView(bg, params1);
            // 弹出内容
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listviewHeight);
            // The content has no alignment rule, so it sits at the top of the popup over the dim
            // layer.
            popupLayout.addView(popupViewArray.get(i), params);
            popupLayouts.add(popupLayout);
            popupLayout.setTag(initialValue);
            // Inflated without attaching, then added explicitly so the divider can follow it.
            ExpandableItemView tabView = (ExpandableItemView) inflater.inflate(R.layout.view_expandable_item, this, false);
            addView(tabView);
            View v = new View(context);
            v.setBackgroundColor(ContextCompat.getColor(context,R.color.color_e1));
            // A 2px divider with 20px top and bottom margins goes only between tabs; for example 3
            // tabs get 2 dividers.
            if (i < popupViewArray.size() - 1) {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
                params2.setMargins(0, 20, 0, 20);
                addView(v, params2);
            }
            tabViews.add(tabView);
            // Tag is read back as selectedIndex when this tab is clicked.
            tabView.setTag(i);
            if (titles.size() > i) {
                tabView.setTitle(titles.get(i));
            }
            final int position = i;
            // A click anywhere on the popup layout that the content view does not consume, such as
            // the dim area, closes the popup and unchecks the tab.
            popupLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            tabView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback fires before the checked state changes, so it sees the tab's
                    // previous state.
                    if (listener != null)
                            listener.onChildClick(v, position);

                    ExpandableItemView clickedView = (ExpandableItemView) v;
                    trackTabClick(position);
                    // Clicking the open tab again unchecks it, and togglePopup then hides the
                    // window.
                    clickedView.setChecked(!clickedView.isChecked());
                    if (selectedItem != null && selectedItem != clickedView) {
                        selectedItem.setChecked(false);
                    }
                    selectedItem = clickedView;
                    selectedIndex = (Integer) selectedItem.getTag();
                    togglePopup();
                }
            });
        }
    }

    /**
     * Logs a fixed label for positions 0 to 2 only; any other position logs nothing.
     */
    private void trackTabClick(int position) {
        switch (position) {
            case 0:
                StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERSKU-condition", "品类", 1);
                break;
            case 1:
                StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERSKU-condition", "分类筛选", 1);
                break;
            case 2:
                StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERSKU-condition", "排序", 1);
                break;
        }
    }

    /**
     * Does nothing before setTabs has created tabs.
     */
    public void setFirstTitle(String title) {
        if (tabViews == null || tabViews.size() == 0)
            return;
        ExpandableItemView tabview = tabViews.get(0);
        if (tabview != null)
            tabview.setTitle(title);
    }

    public void setLastTitle(String title) {
        if (tabViews == null || tabViews.size() == 0)
            return;
        ExpandableItemView tabview = tabViews.get(tabViews.size() - 1);
        if (tabview != null)
            tabview.setTitle(title);
    }


    /**
     * 显示/消失 弹窗
     */
    private void togglePopup() {
        if (null == popupWindow) {
            popupWindow = new PopupWindow(popupLayouts.get(selectedIndex), popupWidth, popupHeight);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside dismisses the popup. On the tab row, just above it, the tab's
                    // click follows and sets the tabs; anywhere else the open tab is unchecked here.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE && (event.getY() < -1 - getHeight() || event.getY() >= 0) && selectedItem != null) {
                        selectedItem.setChecked(false);
                    }
                    // Returning false lets the popup's own touch handling continue.
                    return false;
                }
            });
        }
        // selectedItem must be set before this call; every caller assigns it first.
        if (selectedItem.isChecked()) {
            if (!popupWindow.isShowing()) {
                showPopup(selectedIndex);
            } else {
                // The listener is attached only for this switch, so onDismiss reopens the window
                // with the new selectedIndex content; a plain dismissal leaves no listener and
                // stays closed.
                popupWindow.setOnDismissListener(this);
                popupWindow.dismiss();
            }
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Flips the selected tab rather than clearing it, so calling this while the tab is already
     * unchecked checks it.
     */
    public void collapse() {
        if (isPopupShowing())
            popupWindow.dismiss();
        if (selectedItem != null) {
            selectedItem.setChecked(!selectedItem.isChecked());
        }
    }

    /**
     * Content is replaced only when it differs; the 1px y offset places the window just under this
     * row.
     */
    private void showPopup(int position) {
        if (popupWindow.getContentView() != popupLayouts.get(position)) {
            popupWindow.setContentView(popupLayouts.get(position));
        }
        popupWindow.showAsDropDown(this, 0, 1);
    }

    @Override
    public void onDismiss() {
        // Runs only after the switch in togglePopup and then detaches itself, so later dismissals
        // do not reopen the window.
        showPopup(selectedIndex);
        popupWindow.setOnDismissListener(null);
    }

    /**
     * Returns true only when a visible popup was closed; it also unchecks the selected tab.
     */
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (selectedItem != null)
                selectedItem.setChecked(false);
            return true;
        }
        return false;

    }

    /**
     * With an existing window this only shows that index's layout and leaves tab states and the
     * callback untouched; otherwise it repeats a tab click without logging. The index must be
     * valid for tabViews.
     */
    public void setExpand(int index) {
        selectedIndex = index;
        if (null != popupWindow) {
            showPopup(index);
        } else {
            ExpandableItemView clickedView = tabViews.get(index);
            if (listener != null)
                listener.onChildClick(clickedView, index);
            clickedView.setChecked(!clickedView.isChecked());
            if (selectedItem != null && selectedItem != clickedView) {
                selectedItem.setChecked(false);
            }
            selectedItem = clickedView;
            togglePopup();
        }
    }

    /**
     * 是否显示 弹窗
     */
    public boolean isPopupShowing() {
        if (null != popupWindow && popupWindow.isShowing())
            return true;
        return false;
    }

    // 释放
    public void releasePopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * Empties only the lists; selectedItem, selectedIndex and the window are kept.
     */
    public void clearTabs() {
        if (popupLayouts != null) {
            popupLayouts.clear();
        }
        if (tabViews != null) {
            tabViews.clear();
        }
    }
}
