/*
 * Builds a full-width booking popup for one hotel that lists its price entries in a room list and
 * shows online, coupon and shop-pay totals. The constructor inflates the view and sizes the window
 * once. After that, togglePopup is called repeatedly to refresh the labels, the invoice fee, the
 * list and which pay rows are visible, and then either opens the window and fills in the totals or
 * closes it. The popupShown flag is shared by togglePopup, onClick and onDismiss, so a toggle
 * after any kind of close opens the popup again. Totals are computed with BigDecimal by
 * sumVipPrice and rendered by setPriceText.
 */
package com.meldadex.code.widget.hotelbook;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.member.RoomBookAdapter;
import com.meldadex.code.entity.BookHotel;
import com.meldadex.code.entity.Invoice;
import com.meldadex.code.entity.hotel.HotelPrice;
import com.meldadex.code.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HotelBookPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final RoomBookAdapter roomAdapter;
    private final RecyclerView roomRecycler;
    private final PopupWindow popupWindow;
    private final int popupHeight;
    private final RelativeLayout couponLayout;
    private final RelativeLayout onlinePayLayout;
    private final RelativeLayout offlinePayLayout;
    private final TextView offlinePayTitleText;
    private final TextView couponTitleText;
    private final TextView onlinePayTitleText;
    private final TextView offlinePayText;
    private final TextView onlinePayText;
    private final TextView couponText;
    private final TextView expressFeeText;
    private final LinearLayout invoiceLayout;
    private final BookHotel hotel;
    /**
     * True while this object considers the popup open; togglePopup flips it, and both close paths
     * reset it to false.
     */
    private boolean popupShown = false;
    private Listener listener;
    /**
     * Working copy of hotel.priceList, refilled on every togglePopup before it is handed to the
     * adapter.
     */
    private ArrayList<HotelPrice> prices = new ArrayList<>();
    private Context context;
    /**
     * Chosen from payMode and payType in togglePopup and kept across calls, so a combination
     * outside 0/1 leaves the previous scheme in force; the initial 0 falls to the default branches
     * and changes nothing.
     */
    private int payScheme = 0;

    public HotelBookPopup(Context context, BookHotel hotel) {
        this.context = context;
        this.hotel = hotel;
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_hotel_book, null, false);
        couponLayout = (RelativeLayout) popupView.findViewById(R.id.popup_counp_layout);
        onlinePayLayout = (RelativeLayout) popupView.findViewById(R.id.popup_online_pay_layout);
        offlinePayLayout = (RelativeLayout) popupView.findViewById(R.id.popup_offline_pay_layout);
        offlinePayText = (TextView) popupView.findViewById(R.id.popup_offline_pay_tv);
        onlinePayText = (TextView) popupView.findViewById(R.id.popup_online_pay_tv);
        couponText = (TextView) popupView.findViewById(R.id.popup_counp_tv);
        offlinePayTitleText = (TextView) popupView.findViewById(R.id.popup_offline_pay_title_tv);
        couponTitleText = (TextView) popupView.findViewById(R.id.popup_counp_title_tv);
        onlinePayTitleText = (TextView) popupView.findViewById(R.id.popup_online_pay_title_tv);
        expressFeeText = (TextView) popupView.findViewById(R.id.invoice_express_fee_tv); //快递费
        invoiceLayout = (LinearLayout) popupView.findViewById(R.id.invoice_layout);
        popupView.findViewById(R.id.popup_hotel_detail_view).setOnClickListener(this);
        roomRecycler = (RecyclerView) popupView.findViewById(R.id.room_rv);
        roomRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        roomAdapter = new RoomBookAdapter(this.context);
        roomRecycler.setAdapter(roomAdapter);
        // Window height is the screen height less a 48dp strip and the status bar.
        popupHeight = StringUtils.getScreenHeight(this.context) - StringUtils.dpToPx
                (this.context, 48.0F) - StringUtils.getStatusBarHeight(this.context);
        popupWindow = new PopupWindow(popupView, StringUtils.getScreenWidth
                (context), popupHeight);
        // Focusable plus outside-touchable lets a tap outside or the back key close the window,
        // which reaches onDismiss and resets popupShown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Replaces the layout's default titles only with non-empty labels from the hotel; empty or
     * null labels keep whatever the title views already show.
     */
    private void refreshPayLabels() {
        if (hotel != null) {
            if (!StringUtils.isEmpty(hotel.onlinePayLablel)) {
                onlinePayTitleText.setText(hotel.onlinePayLablel);
            }
            if (!StringUtils.isEmpty(hotel.hotelCouponLabel)) {
                couponTitleText.setText(hotel.hotelCouponLabel);
            }
            if (!StringUtils.isEmpty(hotel.shopPayLabel)) {
                offlinePayTitleText.setText(hotel.shopPayLabel);
            }
        }
    }

    /**
     * Used both to open and to close. The content is refreshed on every call, then the popup is
     * shown only if popupShown is false and the window is not already up; otherwise it is
     * dismissed. roomCount multiplies every total, and a null hotel or price list returns before
     * anything changes.
     */
    public void togglePopup(View layout, int roomCount, Invoice invoice) {
        if (hotel == null || hotel.priceList == null) {
            return;
        }

        if (hotel.payType == 1 && invoice != null && invoice.need == 1) {//  需要发票并且是在线支付
            invoiceLayout.setVisibility(View.VISIBLE);
            // 有需要发票的情况下，才会显示快递费
            expressFeeText.setText("" + hotel.expressFee + context.getString(R.string.yuan));
        } else {// 其他都不显示
            invoiceLayout.setVisibility(View.GONE);
        }
        /***
         * 统一设置文案
         */
        refreshPayLabels();
        // The number of price entries serves as the night count in every total below.
        final int day = hotel.priceList.size();
        roomAdapter.setQuantity(roomCount);
        prices.clear();
        prices.addAll(hotel.priceList);
        // 先清除前一次的数据
        roomAdapter.clearItems();
        ViewGroup.LayoutParams layoutParams = roomRecycler.getLayoutParams();
        final int priceSize = prices.size();
        // Rows are 40dp each and the list grows to at most six rows: 3 entries give 120dp, while
        // 10 entries stop at 240dp and scroll.
        if (priceSize > 6) {
            layoutParams.height = StringUtils.dpToPx(context, 40 * 6);
        } else {
            layoutParams.height = StringUtils.dpToPx(context, 40 * priceSize);
        }
        roomRecycler.setLayoutParams(layoutParams);
        roomAdapter.addAll(prices);
        if (hotel == null) {
            return;
        }
        // payMode/payType become a scheme: 1/1 gives 2, 1/0 gives 3, 0/1 gives 4, 0/0 gives 5.
        if (hotel.payMode == 1 && hotel.payType == 1) { // 择优展示优先级
            payScheme = 2;
        } else if (hotel.payMode == 1 && hotel.payType == 0) {
            payScheme = 3;
        } else if (hotel.payMode == 0 && hotel.payType == 1) {
            payScheme = 4;
        } else if (hotel.payMode == 0 && hotel.payType == 0) {
            payScheme = 5;
        }

        // Only scheme 5 shows the coupon row, schemes 3 and 5 show the shop-pay row, and every
        // listed scheme shows the online row.
        switch (payScheme) {
            case 2: // 在线支付
                onlinePayLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                offlinePayLayout.setVisibility(View.GONE);
                break;
            case 3://  red+在线
                onlinePayLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                offlinePayLayout.setVisibility(View.VISIBLE);
                break;
            case 4: // 只在线
                onlinePayLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                offlinePayLayout.setVisibility(View.GONE);
                break;
            case 5:
                onlinePayLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.VISIBLE);
                offlinePayLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }


        if (!popupShown) {
            // If the window is already up although the flag says closed, this call closes it
            // rather than opening it a second time.
            if (!popupWindow.isShowing()) {
                int[] location = new int[2];
                layout.getLocationOnScreen(location);
                float xOff = 0;
                float yOff = 0;
                // NO_GRAVITY with zero offsets places the popup at the top-left corner of the
                // anchor's window.
                popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, (int) xOff, (int) yOff);
                popupShown = true;
                if (listener != null) {
                    listener.onShown();
                }
                /**
                 * 当前总的入驻天数
                 */
                BigDecimal roomCountDecimal = new BigDecimal(roomCount);
                BigDecimal roomNightsDecimal = new BigDecimal(day);
                // A missing servicePrice counts as zero; a non-numeric one makes the BigDecimal
                // constructor throw NumberFormatException.
                BigDecimal serviceFeeDecimal = new BigDecimal(StringUtils.isEmpty(hotel.servicePrice) ? "0" : hotel.servicePrice);

                switch (payScheme) {
                    case 2: { // 在线支付
                        BigDecimal bigDecimalVipPriceOnline = sumVipPrice(hotel.priceList, null);
                        if (bigDecimalVipPriceOnline != null) {
                            BigDecimal bigDecimalPrice3 = bigDecimalVipPriceOnline.multiply(roomCountDecimal);
                            String price_3 = bigDecimalPrice3.toString();
                            // The title shows room-nights, so 2 nights with 2 rooms gives "4";
                            // with vipPrice 300 and 320 the total is (300+320)×2 = 1240.
                            setPriceText(onlinePayText, day * roomCount + "", "" + price_3);
                        }
                        break;
                    }
                    case 3://  red+在线

                        // The scheme 3 online total is servicePrice × rooms × nights, e.g. 50 × 2
                        // × 2 = 200; with no servicePrice the online text keeps its previous
                        // content.
                        if (!StringUtils.isEmpty(hotel.servicePrice)) {
                            String price = serviceFeeDecimal.multiply(roomCountDecimal).multiply
                                    (roomNightsDecimal).toString();
                            setPriceText(onlinePayText, day * roomCount + "", "" + price);
                        }


                        break;
                    case 4: { // 只在线
                        BigDecimal bigDecimalVipPriceOnlineTwo = sumVipPrice(hotel.priceList, null);
                        if (bigDecimalVipPriceOnlineTwo != null) {
                            BigDecimal bigDecimalPrice3 = bigDecimalVipPriceOnlineTwo.multiply(roomCountDecimal);
                            String price_3 = bigDecimalPrice3.toString();
                            setPriceText(onlinePayText, day * roomCount + "", "" + price_3);
                        }
                        break;
                    }
                    case 5:

                        // Same product as scheme 3 but converted to float, so the text reads like
                        // "200.0" rather than BigDecimal's "200".
                        float price_sum = serviceFeeDecimal.multiply(roomCountDecimal).multiply(roomNightsDecimal).floatValue();
                        // 优惠券 和在线支付 配合着显示
                        setPriceText(couponText, day * roomCount + "", "" + price_sum);
                        setPriceText(onlinePayText, day * roomCount + "", "" + price_sum);

                        break;
                    default:
                        break;
                }

                // 计算店付
                if (!TextUtils.isEmpty(hotel.servicePrice)) {
                    // The shop-pay total subtracts servicePrice from each night's vipPrice before
                    // summing, then multiplies by rooms: ((300−50)+(320−50))×2 = 1040. It is
                    // computed in every scheme, though the shop-pay row is visible only in schemes
                    // 3 and 5.
                    BigDecimal bigDecimalVipPrice = sumVipPrice(hotel.priceList, serviceFeeDecimal);
                    if (bigDecimalVipPrice != null) {
                        BigDecimal bigDecimalPrice2 = bigDecimalVipPrice.multiply(roomCountDecimal);
                        String price_2 = bigDecimalPrice2.toString();
                        setPriceText(offlinePayText, day * roomCount + "", "" + price_2);
                    }
                }

            } else {
                popupWindow.dismiss();
            }
        } else {
            // Second toggle: clear the flag and close; onDismiss then also fires and notifies the
            // listener.
            popupShown = false;
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /***
     * 算出 所有时间段的VIP总价格
     */
    private BigDecimal sumVipPrice(ArrayList<HotelPrice> prices, BigDecimal servicePrice) {
        // Null for no entries, so callers skip setting that price text.
        if (prices == null || prices.size() == 0) {
            return null;
        }

        BigDecimal bigDecimalTotal = new BigDecimal(0);

        for (int i = 0; i < prices.size(); i++) {
            BigDecimal bigDecimal = new BigDecimal(prices.get(i).vipPrice);
            if (servicePrice == null) {
                bigDecimalTotal = bigDecimal.add(bigDecimalTotal);
            } else {
                // With a service price, each night contributes vipPrice − servicePrice; without
                // one, the plain vipPrice is added.
                bigDecimalTotal = bigDecimal.subtract(servicePrice).add(bigDecimalTotal);
            }
        }
        return bigDecimalTotal;
    }

    private void setPriceText(TextView priceText, String title, String price) {

        // An empty price leaves the view's previous text untouched.
        if (StringUtils.isEmpty(price)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(); // 多个spannable可拼接
        SpannableString spannedTitle = new SpannableString(title);
        // The title is sized 12 dip (the true flag selects density-independent units), and the
        // price follows after two spaces in the common_text colour.
        spannedTitle.setSpan(new AbsoluteSizeSpan(12, true), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(spannedTitle);
        builder.append("  ");
        if (!TextUtils.isEmpty(price)) {
            SpannableString spannedPrice = new SpannableString(price);
            spannedPrice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text)), 0, price.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(spannedPrice);
        }
        priceText.setText(builder);
    }

    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * Runs on every close, including outside taps, so the next togglePopup opens the popup again.
     */
    @Override
    public void onDismiss() {
        popupShown = false;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Tapping the detail view closes the popup the same way a second toggle does.
        if (vid == R.id.popup_hotel_detail_view) {
            popupShown = false;
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * onShown fires right after showAtLocation, before the totals are written; onDismissed fires
     * from onDismiss on every close.
     */
    public interface Listener {
        void onDismissed();

        void onShown();
    }
}
