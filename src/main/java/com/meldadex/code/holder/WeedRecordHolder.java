/*
 * Builds and binds rows of a dated timeline of place visits. obtain reuses the holder stored in a
 * recycled view's tag or inflates a new row, and bind fills the row from a WeedRecord. The first
 * row is drawn with a top spacer and a taller connecting line. All holders share one static
 * selectedPosition: tapping a row posts an ItemChangeBean and records the new selection, while
 * tapping the shop entry may log a statistics event and then opens the record's scheme URL through
 * Router.
 */
package com.meldadex.code.holder;

import android.graphics.Rect;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class WeedRecordHolder implements View.OnClickListener {

    private TextView shopNameView;
    private TextView monthView;
    private ImageView shopImage;
    private TextView dayView;
    private TextView shopInfoView;
    private ImageView typeIcon;
    public View itemView;
    private Space firstDivider;
    /**
     * Static, so there is one selection for every holder; -1 means nothing is selected, and bind
     * compares each row's position against it to pick the type icon.
     */
    private static int selectedPosition = -1;
    View verticalLine;
    private int position;
    WeedRecord weedRecord;
    private String eventName;

    /**
     * Only other_person_footprint_poi_cli and footprint_map_host_cli log an event on a shop-entry
     * tap; any other value, including null, just opens the URL.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    private WeedRecordHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weed_track, parent, false);
        firstDivider = (Space) itemView.findViewById(R.id.item_space_first_divider);
        typeIcon = (ImageView) itemView.findViewById(R.id.item_cell_shop_info_image_type_icon);
        dayView = (TextView) itemView.findViewById(R.id.item_cell_shop_info_txt_day);
        monthView = (TextView) itemView.findViewById(R.id.item_cell_shop_info_txt_month);

        shopImage = (ImageView) itemView.findViewById(R.id.include_shop_img_iv);
        shopNameView = (TextView) itemView.findViewById(R.id.include_shop_name_tv);
        View shopEntryView = itemView.findViewById(R.id.include_shop_enter_tv);
        shopEntryView.setOnClickListener(this);
        shopInfoView = (TextView) itemView.findViewById(R.id.include_shop_txt_info);
        verticalLine = itemView.findViewById(R.id.item_vertical_line);
        itemView.setOnClickListener(this);
        itemView.setTag(this);
    }

    /**
     * convertView must have been created by this class, because its tag is cast straight back to a
     * WeedRecordHolder.
     */
    public static WeedRecordHolder obtain(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new WeedRecordHolder(parent);
        } else {
            return (WeedRecordHolder) convertView.getTag();
        }
    }

    public void bind(WeedRecord weedRecord, final int position, boolean isVertical) {
        if (weedRecord == null) {
            return;
        }
        // Kept for onClick, which reads the record and position when the row is tapped.
        this.weedRecord = weedRecord;
        this.position = position;
        firstDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        typeIcon.setImageResource(position == selectedPosition ? R.drawable.weeded_track_choosed : R.drawable.weeded_track_normal);
        if (isVertical) {
            ViewGroup.LayoutParams params = verticalLine.getLayoutParams();
            // The first row's line is 103dp, against 83dp for every other row.
            if (position == 0) {
                params.height = StringUtils.dpToPx(itemView.getContext(), 103);
            } else {
                params.height = StringUtils.dpToPx(itemView.getContext(), 83);
            }
            verticalLine.setLayoutParams(params);
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            verticalLine.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(itemView.getContext(), weedRecord.hostPicUrl, shopImage);
        shopNameView.setText(weedRecord.hostName);
        ViewUtils.setJoinedText(shopInfoView, weedRecord.price, weedRecord.cuisineStyle, weedRecord.businessDistrict, weedRecord.city);
        // 日期和月份按固定宽度右对齐
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(weedRecord.weedTime);
        int padding = StringUtils.dpToPx(itemView.getContext(), 43);
        setTextWithMargin(dayView, padding, "" + instance.get(Calendar.DAY_OF_MONTH));
        // Calendar months start at 0, so March's value 2 becomes 3 before the 月 suffix is added.
        setTextWithMargin(monthView, padding, (instance.get(Calendar.MONTH) + 1) + "月");

    }

    private void setTextWithMargin(TextView textView, int padding, String s) {
        textView.setText(s);
        Rect bound = new Rect();
        textView.getPaint().getTextBounds(s, 0, s.length(), bound);
        // The left margin is the fixed width minus the measured text width, so every label ends at
        // the same x; for example, 86px of padding and a 20px-wide string give a 66px margin. The
        // layout params must be RelativeLayout.LayoutParams for the cast to work.
        int margin = padding - bound.width();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        lp.setMargins(margin, 0, 0, 0);
        textView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_shop_enter_tv) {
            if (TextUtils.equals("other_person_footprint_poi_cli", eventName)) {
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), eventName, "" + weedRecord.hostType + "," + weedRecord.id);
            } else if (TextUtils.equals("footprint_map_host_cli", eventName)) {
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), eventName, weedRecord.id);
            }
            Router.getInstance().open(v.getContext(), weedRecord.hostSchemelUrl, null);
        } else {
            ItemChangeBean event = new ItemChangeBean();
            // The event carries the previously selected index and this row's record id, and only
            // then is selectedPosition overwritten with this row's position.
            event.index = selectedPosition;
            event.newId = weedRecord.id;
            selectedPosition = position;
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    }
}
