/*
 * Shows one member coupon row and handles taps on the row, its free-use button and its invitation
 * record link. bind stores the coupon in a field and decides from the status code which of the
 * used badge, expiry date, free-use button and record link appear. All three clicks arrive at the
 * one onClick, which sends row and record taps to Router and free-use taps to requestUseEquities.
 * That method posts a use request to the server and, on success, broadcasts an EventBus message
 * and shows a VipUseEquitiesDialog with the returned figures.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.VipUseEquitiesDialog;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.MemberCoupon;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCouponHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView image;
    private final TextView titleText;
    private final TextView infoText;
    private final TextView expiryText;
    private final TextView freeText;
    private final ImageView usedImage;
    private final TextView recordText;
    private final TextView spentText;
    /**
     * Set by bind and read by onClick, so the links and status used on a tap come from the last
     * bound coupon.
     */
    private MemberCoupon coupon;

    public MemberCouponHolder(View itemView) {
        super(itemView);
        // The holder is one listener for three views, and onClick tells them apart by view id;
        // taps on the record link and free-use button go to their own ids, everything else to the
        // default branch.
        itemView.setOnClickListener(this);
        image = (ImageView) itemView.findViewById(R.id.item_member_coupon_image);
        titleText = (TextView) itemView.findViewById(R.id.item_member_coupon_txt_title);
        infoText = (TextView) itemView.findViewById(R.id.item_member_coupon_txt_info);
        expiryText = (TextView) itemView.findViewById(R.id.item_member_coupon_txt_line4);
        freeText = (TextView) itemView.findViewById(R.id.item_member_coupon_txt_get_for_free);
        usedImage = (ImageView) itemView.findViewById(R.id.item_member_coupon_img_used);
        recordText = (TextView) itemView.findViewById(R.id.item_member_coupon_invitation_record);
        spentText = (TextView) itemView.findViewById(R.id.less_spent_money_tv);
        recordText.setOnClickListener(this);
        freeText.setOnClickListener(this);
    }

    /**
     * Status groups: empty shows the expiry date and, when cardStatusDisplay is non-empty, the
     * free-use button; "7", "2" and "3" show only the free-use button with cardStatusDisplay;
     * every other status is handled by the last branch.
     */
    public void bind(Context context, MemberCoupon coupon) {
        if (coupon == null) {
            return;
        }
        this.coupon = coupon;
        ImageLoader.getInstance().displayImage(context, coupon.equitiesPic, image);
        setHighlightedTitle(context, coupon.equitiesWorth + " " + coupon.equitiesName, context.getString(R.string.yuan));
        infoText.setText(coupon.hostName);
        spentText.setText(coupon.equitiesDesc);
        if (StringUtils.isEmpty(coupon.status)) {
            usedImage.setVisibility(View.GONE);
            expiryText.setVisibility(View.VISIBLE);
            expiryText.setText(coupon.expiryDate);
            if (StringUtils.isEmpty(coupon.cardStatusDisplay)) {
                freeText.setVisibility(View.GONE);
            } else {
                freeText.setVisibility(View.VISIBLE);
                freeText.setText(coupon.cardStatusDisplay);
            }
            recordText.setVisibility(View.GONE);
        } else if (TextUtils.equals("7", coupon.status) || TextUtils.equals("2", coupon.status) || TextUtils.equals("3", coupon.status)) {
            usedImage.setVisibility(View.GONE);
            expiryText.setVisibility(View.GONE);
            recordText.setVisibility(View.GONE);
            freeText.setVisibility(View.VISIBLE);
            freeText.setText(coupon.cardStatusDisplay);
        } else {
            // Every other status starts with the badge, free-use, expiry and record views hidden,
            // and the checks below turn back on only what that status needs.
            usedImage.setVisibility(View.GONE);
            freeText.setVisibility(View.GONE);
            expiryText.setVisibility(View.GONE);
            recordText.setVisibility(View.GONE);
            // Statuses "6", "1" and "5" each turn on the badge with their own image, "6" adds the
            // record link, and "1" and "5" add the expiry date; a status outside all listed codes
            // ends with all four views hidden.
            if (TextUtils.equals("6", coupon.status)) {
                usedImage.setImageResource(R.drawable.member_coupon_status_to_active);
                usedImage.setVisibility(View.VISIBLE);
                recordText.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals("1", coupon.status)) {
                expiryText.setVisibility(View.VISIBLE);
                expiryText.setText(coupon.expiryDate);
                usedImage.setVisibility(View.VISIBLE);
                usedImage.setImageResource(R.drawable.member_coupon_used);
            }
            if (TextUtils.equals("5", coupon.status)) {
                expiryText.setVisibility(View.VISIBLE);
                expiryText.setText(coupon.expiryDate);
                usedImage.setVisibility(View.VISIBLE);
                usedImage.setImageResource(R.drawable.member_coupon_status_to_expire);
            }
        }
    }

    private void setHighlightedTitle(Context context, String fullText, String highlightedText) {
        // When StringUtils.splitToList gives no items the text is set plain. Otherwise
        // ForegroundColorSpan covers from index 0 to the end of the last occurrence of
        // highlightedText: for "20 yuan off" and "yuan", lastIndexOf gives 3 and the span covers 0
        // to 7, which is "20 yuan".
        if (StringUtils.splitToList(fullText).size() <= 0) {
            titleText.setText(fullText);
        } else {
            SpannableString ss = new SpannableString(fullText);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text)), 0, fullText.lastIndexOf(highlightedText) + highlightedText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(ss);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_member_coupon_txt_get_for_free:
                // The free-use request needs a FragmentActivity, because the success callback adds
                // the dialog through its fragment manager; a coupon with status "7" sends no
                // request.
                if (itemView != null && itemView.getContext() instanceof FragmentActivity) {
                    if (!"7".equals(coupon.status)) {
                        requestUseEquities(String.valueOf(coupon.hostVipEquitiesId), (FragmentActivity) itemView.getContext());
                    }
                }
                break;
            case R.id.item_member_coupon_invitation_record:
                // The record link opens shareRecordUrl; any other view, which here is the row
                // itself, opens schemeUrl.
                if (coupon != null) {
                    Router.getInstance().open(view.getContext(), coupon.shareRecordUrl, null);
                }
                break;
            default:
                if (coupon != null) {
                    Router.getInstance().open(view.getContext(), coupon.schemeUrl, null);
                }
                break;
        }
    }

    /**
     * The request URL is the mobile base URL plus the card id, with the device position appended
     * when LocationHelper2 has one; id 88 at longitude 116.4 and latitude 39.9 gives
     * "...useEquitiesCard/88?pos=116.4,39.9&coordType=1". Without a location the bare URL is
     * posted.
     */
    private void requestUseEquities(final String id, final FragmentActivity context) {
        final String url = ServerConfig.getInstance().getMobileUrl() + "user/member/useEquitiesCard/" + id;
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        final String requestUrl = locationInfo != null ? url + "?pos=" + locationInfo.longitude + "," + locationInfo.latitude + "&coordType=1" : url;
        ApiClient.postOnMainThread(requestUrl, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int what, String error) {
                // An empty error text falls back to the generic user_failure string.
                if (StringUtils.isEmpty(error)) {
                    Toast.makeText(itemView.getContext(), R.string.user_failure, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemView.getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String saveAmount = jsonObject.optString("saveAmount");
                    String totalSaveAmount = jsonObject.optString("totalSaveAmount");
                    String remainEquitiesTimes = jsonObject.optString("remainEquitiesTimes");
                    // optString returns an empty string for a missing key, so only an explicit "0"
                    // remaining uses sends code 109; anything else, including a missing value,
                    // sends 111, both carrying the card id.
                    if ("0".equals(remainEquitiesTimes)) {
                        EventBus.getDefault().post(new AbstractObject<>(109, id));
                    } else {
                        EventBus.getDefault().post(new AbstractObject<>(111, id));
                    }
                    String totalEquitiesTimes = jsonObject.optString("totalEquitiesTimes");
                    String publishUrl = jsonObject.optString("publishUrl");
                    String welfareSchemeUrl = jsonObject.optString("welfareSchemeUrl");
                    final VipUseEquitiesDialog dialog = VipUseEquitiesDialog.newInstance(saveAmount, totalSaveAmount, remainEquitiesTimes, totalEquitiesTimes, publishUrl, welfareSchemeUrl);
                    // commitAllowingStateLoss lets the dialog be added even if the activity has
                    // already saved its state, where a plain commit would throw.
                    context.getSupportFragmentManager().beginTransaction().add(dialog, "Equities").commitAllowingStateLoss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
