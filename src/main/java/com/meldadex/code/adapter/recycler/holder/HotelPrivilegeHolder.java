/*
 * Renders one hotel offer row in a RecyclerView and opens its detail link when the row is tapped.
 * The constructor looks up the views and installs one click listener that logs a statistics event,
 * chosen by the clickType passed in and by the hot and top flags of the bound row, and then routes
 * to schemeUrl. bind copies the entity into the views and also into the fields that listener
 * reads, so a click reports and opens whatever item was bound last. setPrice builds the styled
 * price text for bind.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.HotelPrivilegeEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class HotelPrivilegeHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView titleText;
    private final TextView addressText;
    private final TextView priceText;
    private final TextView tag1Text;
    private final TextView tag2Text;
    private final TextView tag3Text;
    private final TextView tag4Text;
    private final Context context;
    /**
     * Filled in by bind and read by the click listener when the row is tapped; before the first
     * bind they hold null, false and 0.
     */
    private String schemeUrl;
    private boolean isHot;
    private int topIndex;
    private int posIndex;
    private String hotelId;

    /**
     * clickType picks the event family: 2 logs hotel_guess_cli, 1 logs one of three hotel list
     * events, and any other value logs nothing, though the row still navigates.
     */
    public HotelPrivilegeHolder(View itemView, final int clickType) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.totel_img);
        titleText = (TextView) itemView.findViewById(R.id.title_tv);
        addressText = (TextView) itemView.findViewById(R.id.address_tv);
        priceText = (TextView) itemView.findViewById(R.id.vip_price_tv);
        tag1Text = (TextView) itemView.findViewById(R.id.tag1_tv);
        tag2Text = (TextView) itemView.findViewById(R.id.tag2_tv);
        tag3Text = (TextView) itemView.findViewById(R.id.tag3_tv);
        tag4Text = (TextView) itemView.findViewById(R.id.tag4_tv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (clickType) {
                    case 2:
                        // The event value is the position and hotel id joined by a comma, so
                        // posIndex 3 and hotelId 1001 give "3,1001".
                        StatisticsManager.getInstance().trackEventWithValue(context,"hotel_guess_cli",posIndex+","+hotelId);
                        break;
                    case 1:
                        // isHot is checked first, so a row that is both hot and has topIndex 1 is
                        // reported as hot, not top.
                        if (isHot) {
                            StatisticsManager.getInstance().trackEventWithValue(context,"hotellist_hot_cli",posIndex+","+hotelId);
                        } else if (topIndex == 1){
                            StatisticsManager.getInstance().trackEventWithValue(context,"hotellist_top_cli",posIndex+","+hotelId);
                        } else {
                            StatisticsManager.getInstance().trackEventWithValue(context,"hotellist_default_cli",posIndex+","+hotelId);
                        }
                        break;
                    default:
                        break;
                }
                // Navigation runs after the switch for every clickType, including the ones that
                // record no event.
                Router.getInstance().open(context, schemeUrl,null);
            }
        });
    }


    public void bind(HotelPrivilegeEntity item) {
        // A null item returns without touching any view, so the row keeps showing the previous
        // binding.
        if (item != null) {
            isHot = item.isHot;
            topIndex = item.indexTop;
            ImageLoader.getInstance().displayImage(context, item.picUrl, imageView);
            titleText.setText(item.hostName);
            ArrayList<String> adressList = new ArrayList<>();
            // Null address parts are skipped before joining, so a hotel with only a city and a
            // district still gets an address built from those two parts by
            // StringUtils.joinNonEmpty.
            if (item.cityName != null) {
                adressList.add(item.cityName);
            }
            if (item.zoneName != null) {
                adressList.add(item.zoneName);
            }
            if (item.businessesDistrict != null) {
                adressList.add(item.businessesDistrict);
            }
            String addressStr = StringUtils.joinNonEmpty(adressList);
            if (addressStr.length() == 0) {
                // INVISIBLE rather than GONE keeps the address line's space in the layout when
                // there is no address.
                addressText.setVisibility(View.INVISIBLE);
            } else {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(addressStr);
            }
            // An empty price clears the text, so a recycled row does not show the last hotel's
            // price.
            setPrice(priceText, item.vipPrice);
            schemeUrl = item.schemeUrl;
            posIndex = item.posOfGussULike;
            hotelId = item.id;
            // tags is a comma-separated string; "wifi,breakfast" splits into two parts, showing
            // tag1 and tag2 and hiding tag3 and tag4. The switch covers one to four parts.
            if (StringUtils.isEmpty(item.tags)) {
                tag1Text.setVisibility(View.GONE);
                tag2Text.setVisibility(View.GONE);
                tag3Text.setVisibility(View.GONE);
                tag4Text.setVisibility(View.GONE);
            } else {
                String[] tags = item.tags.split(",");
                // String.split drops trailing empty parts, so a value made only of commas such as
                // ",," yields a zero-length array and all four tags are hidden by the else branch.
                if (tags != null && tags.length > 0) {
                    tag1Text.setVisibility(View.VISIBLE);
                    switch (tags.length) {
                        case 1:

                            tag1Text.setText(tags[0]);
                            tag2Text.setVisibility(View.GONE);
                            tag3Text.setVisibility(View.GONE);
                            tag4Text.setVisibility(View.GONE);
                            break;
                        case 2:
                            tag1Text.setText(tags[0]);
                            tag2Text.setText(tags[1]);
                            tag2Text.setVisibility(View.VISIBLE);
                            tag3Text.setVisibility(View.GONE);
                            tag4Text.setVisibility(View.GONE);
                            break;
                        case 3:
                            tag1Text.setText(tags[0]);
                            tag2Text.setText(tags[1]);
                            tag3Text.setText(tags[2]);
                            tag2Text.setVisibility(View.VISIBLE);
                            tag3Text.setVisibility(View.VISIBLE);
                            tag4Text.setVisibility(View.GONE);
                            break;
                        case 4:
                            tag1Text.setText(tags[0]);
                            tag2Text.setText(tags[1]);
                            tag3Text.setText(tags[2]);
                            tag4Text.setText(tags[3]);
                            tag2Text.setVisibility(View.VISIBLE);
                            tag3Text.setVisibility(View.VISIBLE);
                            tag4Text.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    tag1Text.setVisibility(View.GONE);
                    tag2Text.setVisibility(View.GONE);
                    tag3Text.setVisibility(View.GONE);
                    tag4Text.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds a currency sign at 12dp followed by the price, whose integer part, measured by
     * StringUtils.getIntegerPartLength, is set to 20dp and bold; if that length is 3 for "199.5",
     * then "199" is large and bold and ".5" keeps the view's own size.
     */
    private void setPrice(TextView textView, String price) {
        if (StringUtils.isEmpty(price)) {
            textView.setText("");
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Spannable currencySpan = new SpannableString("¥");
        // AbsoluteSizeSpan with true reads the size as dip, so both spans scale with screen
        // density.
        currencySpan.setSpan(new AbsoluteSizeSpan(12, true), 0, "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(currencySpan);
        if (!TextUtils.isEmpty(price)) {
            int length = StringUtils.getIntegerPartLength(price);
            Spannable priceSpan = new SpannableString(price);
            priceSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(priceSpan);
        }
        textView.setText(ssb);
    }

}
