/*
 * Binds one entry of a footprint timeline: the shop's image, name and joined info, a right-aligned
 * day and month column, and the timeline line and marker. The selected index is a static field
 * shared by all holders. Tapping the row posts an ItemChangeBean on the default EventBus and moves
 * that selection. Tapping the enter button may log a statistic and then opens the shop's scheme
 * URL through Router. bind must run before any click, since onClick reads the record and position
 * it stores.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.widget.Space;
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

public class WeedRecordHolder extends BaseViewHolder implements View.OnClickListener {


    private ImageView typeIcon;
    private Space firstDivider;
    private TextView monthText;
    private TextView dayText;
    WeedRecord record;
    private ImageView shopImage;
    private TextView shopName;
    private TextView infoText;
    View verticalLine;
    private String eventName;
    private int position;
    /**
     * Static, so one selected index is shared by every holder and survives recycling; bind
     * compares each row's position with it to choose the marker icon.
     */
    private static int selectedPosition = -1;
    /**
     * Field initializers run after the super constructor, so itemView is already set when this
     * reads its context.
     */
    private final Context context = itemView.getContext();


    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public WeedRecordHolder(View itemView, int viewType) {
        super(itemView, viewType);
        firstDivider = (Space) itemView.findViewById(R.id.item_space_first_divider);
        typeIcon = (ImageView) itemView.findViewById(R.id.item_cell_shop_info_image_type_icon);
        dayText = (TextView) itemView.findViewById(R.id.item_cell_shop_info_txt_day);
        monthText = (TextView) itemView.findViewById(R.id.item_cell_shop_info_txt_month);

        shopImage = (ImageView) itemView.findViewById(R.id.include_shop_img_iv);
        shopName = (TextView) itemView.findViewById(R.id.include_shop_name_tv);
        itemView.findViewById(R.id.include_shop_enter_tv).setOnClickListener(this);

        infoText = (TextView) itemView.findViewById(R.id.include_shop_txt_info);

        verticalLine = itemView.findViewById(R.id.item_vertical_line);

        itemView.setOnClickListener(this);
        // The tag lets code that holds only the item view get back to this holder.
        itemView.setTag(this);
    }

    public void bind(WeedRecord item, int position, boolean showVerticalLine) {
        if (item == null) {
            return;
        }
        this.record = item;
        this.position = position;

        // Only the first row shows the top spacer and gets the taller 103dp line; later rows use
        // 83dp.
        firstDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        typeIcon.setImageResource(position == selectedPosition ? R.drawable.weeded_track_choosed
                : R.drawable.weeded_track_normal);

        if (showVerticalLine) {
            ViewGroup.LayoutParams params = verticalLine.getLayoutParams();
            params.height = position == 0
                    ? StringUtils.dpToPx(context, 103) : StringUtils.dpToPx(context, 83);
            verticalLine.setLayoutParams(params);
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            verticalLine.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(context, item.hostPicUrl,
                shopImage);
        shopName.setText(item.hostName);
        ViewUtils.setJoinedText(infoText, item.price, item.cuisineStyle,
                item.businessDistrict, item.city);

        // Calendar.MONTH counts from 0, hence the + 1. The additions run left to right, so a March
        // time gives 2 + 1 = 3 and then "3月".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.weedTime);
        //日期文字右侧对齐的宽度
        int width = StringUtils.dpToPx(context, 43);
        setOffsetText(dayText, width, calendar.get(Calendar.DAY_OF_MONTH) + "");
        setOffsetText(monthText, width, calendar.get(Calendar.MONTH) + 1 + "月");
    }

    /**
     * Right-aligns text inside a column of the given width by setting the left margin to the width
     * minus the measured text width. For example, a 43dp column is 129px at density 3, so text
     * 40px wide gets an 89px margin. The cast requires the view to sit in a RelativeLayout.
     */
    private void setOffsetText(TextView tv, int width, String text) {
        tv.setText(text);
        Rect bounds = new Rect();
        Paint paint = tv.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int margin = width - bounds.width();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        layoutParams.setMargins(margin, 0, 0, 0);
        tv.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_shop_enter_tv) {
            // Only these two event names log a statistic, one with hostType and id and the other
            // with id alone. Any other eventName, null included, logs nothing before the shop page
            // opens.
            if (TextUtils.equals("other_person_footprint_poi_cli", eventName)) {
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), eventName, record.hostType + "," + record.id);
            } else if (TextUtils.equals("footprint_map_host_cli", eventName)) {
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), eventName, record.id);
            }
            Router.getInstance().open(v.getContext(), record.hostSchemelUrl, null);
        } else {
            ItemChangeBean bean = new ItemChangeBean();
            // The bean takes the previous selection before selectedPosition moves to this row, so
            // at the time of the post the bean holds the old index and the static field holds the
            // new one.
            bean.index = selectedPosition;
            bean.newId = record.id;
            selectedPosition = position;
            org.greenrobot.eventbus.EventBus.getDefault().post(bean);
        }
    }
}
