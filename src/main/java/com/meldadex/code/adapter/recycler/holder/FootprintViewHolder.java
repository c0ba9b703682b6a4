/*
 * Binds one row of a footprint timeline that shows a visited shop, drawn from a WeedRecord, with
 * its image, name, joined info line and the visit date. A single static selectedIndex is shared by
 * every holder and picks which row shows the highlighted type icon. Tapping the row records the
 * old index and the new record id in an ItemChangeBean, moves selectedIndex to this row and posts
 * the bean on the default EventBus. Tapping the enter button records a tracking event chosen by
 * pageEvent and opens the record's scheme URL through Router.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.WeedRecord;
import com.meldadex.code.entity.eventbus.ItemChangeBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.Calendar;

/**
 * 足迹地图
 */

public class FootprintViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View itemView;
    private Space firstDivider;
    private ImageView typeIcon;
    private TextView dayText;
    private TextView monthText;
    private ImageView shopImage;
    private TextView shopName;
    private TextView infoText;
    private WeedRecord weedRecord;
    private int position;
    /**
     * Static, so every FootprintViewHolder compares against the same value. -1 matches no
     * position, so no row is highlighted until a row click sets it.
     */
    private static int selectedIndex = -1;
    private View verticalLine;
    private String pageEvent;

    public FootprintViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        firstDivider = (Space) this.itemView.findViewById(R.id.item_space_first_divider);
        typeIcon = (ImageView) this.itemView.findViewById(R.id.item_cell_shop_info_image_type_icon);
        dayText = (TextView) this.itemView.findViewById(R.id.item_cell_shop_info_txt_day);
        monthText = (TextView) this.itemView.findViewById(R.id.item_cell_shop_info_txt_month);
        shopImage = (ImageView) this.itemView.findViewById(R.id.include_shop_img_iv);
        shopName = (TextView) this.itemView.findViewById(R.id.include_shop_name_tv);
        this.itemView.findViewById(R.id.include_shop_enter_tv).setOnClickListener(this);
        infoText = (TextView) this.itemView.findViewById(R.id.include_shop_txt_info);
        verticalLine = this.itemView.findViewById(R.id.item_vertical_line);
        this.itemView.setOnClickListener(this);
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPageEvent(String pageEvent) {
        this.pageEvent = pageEvent;
    }

    @SuppressLint("SetTextI18n")
    public void bind(WeedRecord weedRecord, int position, boolean showVerticalLine) {
        if (weedRecord == null) {
            return;
        }
        this.weedRecord = weedRecord;
        this.position = position;
        // Only the first row (position 0) shows the leading spacer.
        firstDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        typeIcon.setImageResource(
                (position == FootprintViewHolder.getSelectedIndex()) ? R.drawable
                        .weeded_track_choosed : R.drawable.weeded_track_normal);
        if (showVerticalLine) {
            ViewGroup.LayoutParams layoutParams = verticalLine.getLayoutParams();
            // The first row's connecting line is 103dp tall and every other row's is 83dp, so the
            // first row's line covers the extra height the visible spacer adds.
            if (position == 0) {
                layoutParams.height = StringUtils.dpToPx(itemView.getContext(), 103.0F);
            } else {
                layoutParams.height = StringUtils.dpToPx(itemView.getContext(), 83.0F);
            }
            verticalLine.setLayoutParams(layoutParams);
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            verticalLine.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(itemView.getContext(), weedRecord.hostPicUrl,
                shopImage);
        shopName.setText(weedRecord.hostName);
        ViewUtils.setJoinedText(infoText, weedRecord.price, weedRecord.cuisineStyle, weedRecord
                .businessDistrict, weedRecord.city);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(weedRecord.weedTime);
        // 43dp is the width that both the day and the month labels are right-aligned within.
        int pixelValue = com.meldadex.code.util.StringUtils.dpToPx(itemView.getContext(), 43.0F);
        String dayString = calendar.get(Calendar.DAY_OF_MONTH) + "";
        setTextWithMargin(dayText, pixelValue, dayString);
        // Calendar.MONTH is zero-based, so one is added. A visit in March yields 2 + 1, giving
        // "3月".
        String monthString = (calendar.get(Calendar.MONTH) + 1) + "月";
        setTextWithMargin(monthText, pixelValue, monthString);
    }

    /**
     * 设置左边距
     *
     * @param targetTextView  目标文本控件
     * @param marginTextWidth 对齐宽度
     * @param content         文本
     */
    private void setTextWithMargin(TextView targetTextView, int marginTextWidth, String content) {
        targetTextView.setText(content);
        Rect bounds = new Rect();
        targetTextView.getPaint().getTextBounds(content, 0, content.length(), bounds);
        // The left margin is the alignment width minus the measured width of the text, which
        // pushes the text's right edge to marginTextWidth. For example, with 129px and a measured
        // "15" of 40px the margin is 89px. Text wider than the width gives a negative margin. The
        // view must sit in a RelativeLayout, or the cast below fails.
        int leftMargin = marginTextWidth - bounds.width();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetTextView
                .getLayoutParams();
        params.setMargins(leftMargin, 0, 0, 0);
        targetTextView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on a holder that was never bound to a non-null record are ignored.
        if (weedRecord == null) {
            return;
        }
        if (id == R.id.include_shop_enter_tv) {
            //数据埋点
            if (TextUtils.equals("other_person_footprint_poi_cli", pageEvent)) {
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), pageEvent,
                        weedRecord.hostType + "," + weedRecord.id);
            } else if (TextUtils.equals("footprint_map_host_cli", pageEvent)) {
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), pageEvent,
                        weedRecord.id);
            }
            Router.getInstance().open(v.getContext(), weedRecord.hostSchemelUrl, null);
        } else {
            // The previous index is read before setSelectedIndex overwrites it. Listeners
            // therefore receive both the row that lost the highlight and the id of the newly
            // chosen record.
            ItemChangeBean itemChangeBean = new ItemChangeBean();
            itemChangeBean.index = FootprintViewHolder.getSelectedIndex();
            itemChangeBean.newId = weedRecord.id;
            FootprintViewHolder.setSelectedIndex(position);
            org.greenrobot.eventbus.EventBus.getDefault().post(itemChangeBean);
        }
    }
}
