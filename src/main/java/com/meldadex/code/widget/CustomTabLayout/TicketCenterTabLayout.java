/*
 * Shows one ticket-release slot per tab, each tab view holding date, time and status texts bound
 * from a TicketItem. It fills CustomViewTabLayout's hooks. The selected tab gets bold date and
 * time, the selected text color and a status text drawn on a background drawable. An unselected
 * tab returns to normal weight, the unselected color and no status background. Colors and the
 * drawable are loaded in setupSelectionListener because the base constructor calls it.
 */
package com.meldadex.code.widget.CustomTabLayout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

public class TicketCenterTabLayout extends CustomViewTabLayout<TicketCenterTabLayout.TicketItem> {

    /**
     * 未选中时的字体颜色
     */
    private int unselectedTextColor;

    /**
     * 选中时的字体颜色
     */
    private int selectedTextColor;

    /**
     * 选中状态时状态字体颜色
     */
    private int selectedStatusColor;

    /**
     * 选中状态时状态背景图片
     */
    private Drawable selectedStatusBackground;

    public TicketCenterTabLayout(Context context) {
        super(context);
    }

    public TicketCenterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketCenterTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the base constructor, before this class's constructors continue. The four fields
     * have no initializers, so the values set here are kept; adding an initializer to any of them
     * would overwrite the loaded value after this method returns.
     */
    @Override
    protected void setupSelectionListener() {

        super.setupSelectionListener();

        unselectedTextColor = ContextCompat.getColor(getContext(),
                R.color.common_text_v2);

        selectedTextColor = ContextCompat.getColor(getContext(),
                R.color.common_text);


        selectedStatusColor = ContextCompat.getColor(getContext(),
                R.color.white);

        selectedStatusBackground = ContextCompat.getDrawable(getContext(),
                R.drawable.shape_main_color_bg_r10);
    }

    @Override
    protected void onTabUnselected(View customView) {
        TextView date = customView.findViewById(R.id.tv_date);
        TextView time = customView.findViewById(R.id.tv_time);
        TextView status = customView.findViewById(R.id.tv_status);

        date.setTextColor(unselectedTextColor);
        time.setTextColor(unselectedTextColor);
        status.setTextColor(unselectedTextColor);


        // Clearing the background removes only the selected-state drawable; the status text itself
        // stays visible in the unselected color.
        status.setBackground(null);


        applyTypeface(date, false);
        applyTypeface(time, false);
    }

    @Override
    protected void onTabSelected(View customView) {
        TextView date = customView.findViewById(R.id.tv_date);
        TextView time = customView.findViewById(R.id.tv_time);
        TextView status = customView.findViewById(R.id.tv_status);

        date.setTextColor(selectedTextColor);
        time.setTextColor(selectedTextColor);
        status.setTextColor(selectedStatusColor);
        status.setBackground(selectedStatusBackground);
        applyTypeface(date, true);
        applyTypeface(time, true);
    }

    private void applyTypeface(TextView view, boolean isSelect) {

        // defaultFromStyle gives the default font family in bold or regular, so the two states
        // differ only in weight.
        Typeface tf = Typeface.defaultFromStyle(isSelect ? Typeface.BOLD : Typeface.NORMAL);

        view.setTypeface(tf);
    }

    @Override
    protected void bindCustomView(View view, TicketItem item) {
        TextView date = view.findViewById(R.id.tv_date);
        TextView time = view.findViewById(R.id.tv_time);

        TextView status = view.findViewById(R.id.tv_status);

        date.setText(item.getDate());

        time.setText(item.time);

        status.setText(item.status);
    }

    /**
     * 增加放票时间
     *
     * @param ticketItem 放票模型信息
     */
    public void addTicketItem(TicketItem ticketItem) {
        // 创建一个自定义的view
        View view = createCustomView(ticketItem);

        // 存储创建的view
        customViews.add(view);

        // 创建一个Tab
        Tab tab = newTab().setCustomView(view).setTag(ticketItem);

        // 将tab展示在TabLayout上
        addTab(tab);
    }

    @Override
    @LayoutRes
    protected int getCustomViewLayoutId() {
        return R.layout.item_tab_ticket_center;
    }

    /**
     * 放票项时间信息
     */
    public static class TicketItem {
        /**
         * 日期
         */
        private String date;

        /**
         * 放票时间
         */
        private String time;

        /**
         * 放票信息
         */
        private String status;

        /**
         * Values are stored as given. bindCustomView reads time and status directly, since the
         * enclosing class can see the nested class's private fields.
         */
        public TicketItem(String date, String time, String status) {
            this.date = date;
            this.time = time;
            this.status = status;
        }

        public String getDate() {
            return date;
        }
    }
}
