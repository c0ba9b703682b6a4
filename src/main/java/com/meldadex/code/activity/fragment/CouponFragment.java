/*
 * Shows the user's redeemed promo codes in a list with an optional banner carousel, and lets the
 * user redeem a new code. Once the views are bound, loadCoupons fetches usable coupons, unusable
 * coupons and banners. It then either feeds the inner CouponAdapter or shows an empty page, and
 * exchangeCoupon posts a code and reloads the list. The subscribeType and subscribeId fields
 * decide the query that is sent and what tapping a coupon does: with both set, the coupon goes
 * back to the host activity as a result, otherwise its scheme URL is opened through the Router.
 * The mode field, shared with the adapter, decides whether unusable coupons are listed inline or
 * behind one row that opens CouponNoUsedActivity.
 */
package com.meldadex.code.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.CouponNoUsedActivity;
import com.meldadex.code.entity.CouponCode;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.retrofitok.responseEntity.BannerEntity;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.widget.autoBanner.Banner;
import com.meldadex.code.widget.autoBanner.listener.BannerClickListener;
import com.meldadex.code.widget.autoBanner.loader.BannerImageLoader;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends Fragment implements View.OnClickListener, BannerClickListener {
    private RecyclerView couponList;
    private CouponAdapter adapter;
    private EditText couponCodeEdit;
    private View rootView;
    private AlertDialog confirmDialog;

    private Banner bannerView;
    private List<BannerEntity> bannerEntities;

    /**
     * The type defaults to "0" and the id to empty. With these defaults the list query carries no
     * subscribe parameters, and useCoupon opens the coupon's scheme URL instead of returning a
     * result.
     */
    private String subscribeType = "0";
    private String subscribeId = "";
    /**
     * In mode 2 unusable coupons are kept out of the inline list and reached through a single row
     * that opens CouponNoUsedActivity. Any other value lists them under their own header.
     */
    private int mode = 2;
    /**
     * Stays null until showNullPage runs, which is why exchangeCoupon checks it before hiding it.
     */
    private ViewGroup nullPageView;
    /**
     * Filled lazily by the adapter's getItemCount from a string resource. It is used as the format
     * for each validity line, taking the begin and end dates as its two arguments.
     */
    private String validityTipFormat = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        // Loading starts 200 ms after the views are bound. The Handler is created here on the main
        // thread, so the request is also started from the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCoupons();
            }
        }, 200);
    }

    public void loadCoupons() {
        // The subscribe pair is appended only when both values are non-empty. If either is
        // missing, the server gets the plain list request.
        String url = ServerConfig.getInstance().getMobileUrl() + "promocode/exchangedlist";
        if (!TextUtils.isEmpty(subscribeId) && !TextUtils.isEmpty(subscribeType)) {
            url += "?subscribeId=" + subscribeId + "&subscribeType=" + subscribeType;
        }

        ApiClient.getInstance(getActivity());
        ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                if(!StringUtils.isEmpty(msg))showMessage(msg);
            }

            @Override
            public void onSuccess(Object obj) {
                // The response can arrive after the fragment has left its activity. Returning here
                // keeps the view and resource calls below from running without one.
                if (getActivity() == null) return;
                try {
                    // The body is read as a JSON object whose alist holds usable coupons, ulist
                    // unusable ones and bannerList the banners. optString yields an empty string
                    // for a missing key.
                    JSONObject resultJSON = new JSONObject(obj.toString());
                    List<CouponCode> usableCoupons = GsonHelper.getInstance().gson.fromJson(resultJSON.optString("alist"), new TypeToken<List<CouponCode>>() {}.getType());
                    List<CouponCode> unusableCoupons = GsonHelper.getInstance().gson.fromJson(resultJSON.optString("ulist"), new TypeToken<List<CouponCode>>() {}.getType());

                    // Kept in a field so onBannerClick can map a tapped position back to its
                    // scheme.
                    bannerEntities = GsonHelper.getInstance().gson.fromJson(resultJSON.optString("bannerList"), new TypeToken<List<BannerEntity>>() {}.getType());
                    showBanners(bannerEntities);
                    // Worked cases: a non-empty usable list always shows the list. With no usable
                    // coupons but some unusable ones, the list is shown only outside mode 2. In
                    // mode 2, or with both lists empty, the empty page is shown and the unusable
                    // coupons are attached to its no-used row.
                    boolean empty = usableCoupons == null || usableCoupons.isEmpty();
                    if(empty) {
                        if(mode != 2 && unusableCoupons != null && !unusableCoupons.isEmpty()) {
                            ViewUtils.setGone(false, couponList);
                            adapter.setCoupons(usableCoupons, unusableCoupons);
                        } else {
                            showNullPage((ArrayList<CouponCode>) unusableCoupons);
                        }
                    } else {
                        ViewUtils.setGone(false, couponList);
                        adapter.setCoupons(usableCoupons, unusableCoupons);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the banner from the first image's name when possible and then starts it. With no
     * banners it sets height 0, hides the banner and restarts it with an empty image list.
     */
    private void showBanners(List<BannerEntity> bannerEntities) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        if(bannerEntities != null && bannerEntities.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            try {
                // Width and height come from the first picture URL. The code takes the text after
                // the first "@", cuts it at the first dot, splits it on "_", and parses the second
                // and third parts minus their last character. For a segment "x_690w_200h.jpg" this
                // gives width 690 and height 200.
                String items[] = bannerEntities.get(0).getPic().split("@")[1].split("\\.")[0].split("_");
                String widthStr = items[1].substring(0, items[1].length() - 1);
                int imgWidth = Integer.parseInt(widthStr);
                String heightStr = items[2].substring(0, items[2].length() -1);
                int imgHeight = Integer.parseInt(heightStr);

                // The banner keeps the image's aspect ratio across the screen width less 30 dp. On
                // a 1080-pixel screen at 3x density that is (1080 - 90) * 200 / 690 = 286 pixels
                // with integer division.
                layoutParams.height = (getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(getContext(), 30.0F)) * imgHeight / imgWidth;
                bannerView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                layoutParams.height = (getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(getContext(), 30.0F)) * 20 / 69;
                bannerView.setLayoutParams(layoutParams);
            }

            List<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < bannerEntities.size(); i++) {
                imgUrls.add(bannerEntities.get(i).getPic());
            }
            // Each URL is loaded with Glide, which caches the source file on disk and shows the
            // same default drawable while loading and on error. Taps come back to onBannerClick.
            bannerView.setImages(imgUrls)
                    .setImageLoader(new BannerImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            Glide.with(context).load((String) path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.bg_information_default0036).error(R.drawable.bg_information_default0036).into(imageView);
                        }
                    }, 0)
                    .setOnBannerClickListener(this)
                    .start()
                    .startAutoPlay();
        } else {
            layoutParams.height = 0;
            bannerView.setLayoutParams(layoutParams);
            bannerView.setVisibility(View.GONE);
            bannerView.setImages(new ArrayList()).start();
        }
    }


    /**
     * Swaps the list for the empty page and wires its no-used row to open the given coupons. This
     * keeps the unusable coupons reachable when nothing is usable.
     */
    private void showNullPage(final ArrayList<CouponCode> coupons) {
        ViewUtils.setGone(true, couponList);

        nullPageView = (ViewGroup) rootView.findViewById(R.id.coupon_nullPage);
        nullPageView.setVisibility(View.VISIBLE);
        ImageView nullPic = (ImageView) rootView.findViewById(R.id.null_page_picture);
        TextView nullTip = (TextView) rootView.findViewById(R.id.null_page_tip);
        nullPic.setImageResource(R.drawable.coupon_icon_nocoupon);
        nullTip.setText(R.string.none_coupon_tip);

        RelativeLayout nouseLayout = (RelativeLayout) rootView.findViewById(R.id.noused_layout);
        nouseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoUsedCoupons(coupons);
            }
        });
    }

    /**
     * Must run before loadCoupons, because it creates the adapter, list and banner that the
     * response handler writes into.
     */
    private void initViews() {
        rootView.findViewById(R.id.coupon_item_buttonPromoGet).setOnClickListener(this);
        couponCodeEdit = (EditText) rootView.findViewById(R.id.coupon_edit_couponCode);

        couponList = (RecyclerView) rootView.findViewById(R.id.coupon_list);
        couponList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(layoutManager);
        adapter = new CouponAdapter();

        couponList.setAdapter(adapter);
        couponList.setItemAnimator(new DefaultItemAnimator()); //set item anim

        bannerView = (Banner) rootView.findViewById(R.id.bannerMember);
        // Auto-play advances the banner every 5000 ms.
        bannerView.setDelayTime(5000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_item_buttonPromoGet) {
            // Surrounding whitespace is trimmed, so a code made only of spaces counts as empty and
            // only the prompt toast is shown.
            String couponCode = couponCodeEdit.getText().toString().trim();
            if ( TextUtils.isEmpty(couponCode)) {
                showMessage(getString(R.string.promote_tip));
                return;
            }
            exchangeCoupon(couponCode);
        }
    }

    /**
     * Redeems a promo code. The subscribe type is sent only when it is set, and the subscribe id
     * only together with a type.
     */
    public void exchangeCoupon(final String couponCode) {
        if (TextUtils.isEmpty(couponCode)) return ;
        FormParams params = new FormParams();
        String url = ServerConfig.getInstance().getMobileUrl() + "/promocode/exchange";

        if (!TextUtils.isEmpty(subscribeType)) {
            params.put("subscribeType", subscribeType);
            if (!TextUtils.isEmpty(subscribeId)) {
                params.put("subscribeId", subscribeId);
            }
        }
        params.put("promocode", couponCode);

        ApiClient.postOnMainThread(url, params, null, CouponCode.class, new ApiClient.ResultCallback<CouponCode>() {
            @Override
            public void onError(int code, String msg) {
                // Errors that arrive while the fragment is being removed or is already detached
                // are dropped.
                if (isRemoving() || isDetached()) return;
                showMessage(msg);
                KeyboardUtil.hideKeyboard(getContext(), couponCodeEdit);
            }

            @Override
            public void onSuccess(CouponCode coupon) {
                if (getActivity() == null || isRemoving() || isDetached()) return;
                KeyboardUtil.hideKeyboard(getContext(), couponCodeEdit);
                // The list is reloaded whatever the coupon's suitable flag says, and that flag
                // then decides the follow-up.
                loadCoupons();
                // Suitable "0" only tells the user the code was redeemed but does not fit this
                // order. Suitable "1" hides the empty page, offers immediate use and empties the
                // input. Any other value gets only the reload above.
                if ("0".equals(coupon.suitable)) {
                    showMessage(getString(R.string.tip_coupon_exchanged_but_this_order_could_not_use));
                } else if ("1".equals(coupon.suitable)) {
                    if (nullPageView != null) {
                        nullPageView.setVisibility(View.GONE);
                    }
                    showUseDialog(coupon);
                    couponCodeEdit.setText("");
                    StringUtils.hideKeyboard(getActivity(), couponCodeEdit);
                }
            }
        });
    }

    /**
     * The use-now prompt appears only when a subscribe id is set; otherwise the user just gets the
     * redeemed toast. The dialog is kept in confirmDialog so its buttons can dismiss it.
     */
    private void showUseDialog(final CouponCode coupon) {
        if(coupon != null && !TextUtils.isEmpty(subscribeId)){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.coupon_use_right_now);
            builder.setPositiveButton(R.string.yep, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                    // Confirming hands the coupon to useCoupon, which either returns it to the
                    // host or opens its scheme URL.
                    useCoupon(0, coupon);
                }
            });
            builder.setNegativeButton(R.string.nope, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
        }else{
            showMessage(getString(R.string.exchange_coupon));
        }
    }

    /**
     * If either subscribe value is empty, the coupon's scheme URL is opened through the Router and
     * nothing is returned to the host.
     */
    public void useCoupon(int position, final CouponCode coupon) {
        if (TextUtils.isEmpty(subscribeId) || TextUtils.isEmpty(subscribeType)) {
            if (coupon != null) {
                String couponSchemeUrl = coupon.couponSchemeUrl;
                Router.getInstance().open(getContext(), couponSchemeUrl);
            }
            return;
        }
        // Otherwise the host activity's own intent is reused as the result. It carries the usable
        // count under useAbleCouponCode and the coupon under couponCode, and the activity finishes
        // with RESULT_OK.
        Intent intent = getActivity().getIntent();
        intent.putExtra("useAbleCouponCode", adapter.getUsableCount());
        intent.putExtra("couponCode", coupon);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onBannerClick(int position) {
        // The position indexes the banner list saved by the last loadCoupons, which is the same
        // order the images were given to the banner.
        Router.getInstance().open(getContext(), bannerEntities.get(position).getScheme(), null);
    }

    /**
     * Lays out a header row and the usable coupons, then one of two tails. In mode 2 the tail is a
     * row that opens all unusable coupons; otherwise it is an unusable header followed by those
     * coupons. Positions are derived from the two list sizes, so getItemCount, getItemViewType and
     * getCoupon must stay in step.
     */
    public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CouponCode> usableCoupons = new ArrayList<>();
        ArrayList<CouponCode> unusableCoupons = new ArrayList<>();
        /**
         * Filled only in mode 2, and opened by the click row.
         */
        ArrayList<CouponCode> expiredCoupons;

        /**
         * Colors are resolved once when the adapter is built, so it has to be created while the
         * fragment is attached.
         */
        int usableColor = getResources().getColor(R.color.color_cba162);
        int expiredColor = getResources().getColor(R.color.color_9);
        int unexpiredColor = getResources().getColor(R.color.color_5c59);

        public int getUsableCount() {
            return usableCoupons.size();
        }

        @Override
        public int getItemCount() {
            // The format is loaded here because RecyclerView asks for the count before binding any
            // row. That way it is ready when onBindViewHolder uses it.
            if (TextUtils.isEmpty(validityTipFormat)) {
                validityTipFormat = getResources().getString(R.string.validityTip);
            }

            // Examples: mode 2 with 3 usable gives 3 + 1 + 1 = 5 rows, the last being the click
            // row. 3 usable and 2 inline unusable gives 4 + 3 = 7 rows. No usable and 2 inline
            // unusable gives 3 rows.
            int count = 0;
            if (usableCoupons != null && !usableCoupons.isEmpty()) {
                count += (usableCoupons.size() + 1);
            }
            if (unusableCoupons == null || unusableCoupons.isEmpty()) {
                if (usableCoupons != null && !usableCoupons.isEmpty()) {
                    count += 1;
                }
            } else {
                count += (unusableCoupons.size() + 1);
            }
            return count;
        }

        /**
         * Maps a list position to a coupon by skipping header rows. With usable coupons, positions
         * 1 to size are usable, and later ones skip both headers: with 3 usable, position 5 gives
         * unusable index 5 - 3 - 2 = 0. With no usable coupons, only the single header at 0 is
         * skipped.
         */
        public CouponCode getCoupon(int position) {
            if (usableCoupons == null || usableCoupons.isEmpty()) {
                return unusableCoupons.get(position - 1);
            } else {
                int size = usableCoupons.size();
                if(position <= size) {
                    return usableCoupons.get(position - 1);
                } else {
                    return unusableCoupons.get(position -size - 2);
                }
            }
        }

        // type 1 coupon, type 0 coupon tip, 2 click all unused coupons
        @Override
        public int getItemViewType(int position) {
            // Position 0 is always a header.
            if(position == 0) return 0;
            // The row right after the last usable coupon is the click row in mode 2 and the
            // unusable header in any other mode.
            if(usableCoupons != null && !usableCoupons.isEmpty() && position == usableCoupons.size() + 1) {
                if (mode == 2) {
                    return 2;
                } else {
                    return 0;
                }
            }
            return 1;
        }

        /**
         * Position 0 counts as the usable header only when usable coupons exist. Every other
         * header is treated as the unusable one.
         */
        public int getHeaderType(int position) {
            if(usableCoupons != null && !usableCoupons.isEmpty() && position == 0) {
                return 1;
            }
            return 0;
        }

        /**
         * A null list counts as empty. In mode 2 the unusable coupons are kept only for the "all
         * unused" row, so the inline unusable section stays empty.
         */
        public void setCoupons(List<CouponCode> usableCoupons, List<CouponCode> unusableCoupons) {
            this.usableCoupons.clear();
            if (usableCoupons != null) {
                this.usableCoupons.addAll(usableCoupons);
            }

            if (mode != 2) {
                this.unusableCoupons.clear();
                if (unusableCoupons != null) {
                    this.unusableCoupons.addAll(unusableCoupons);
                }
            } else {
                // The list is replaced instead of cleared, so a list object handed out earlier is
                // not changed by a later load.
                expiredCoupons = new ArrayList<>();
                if (unusableCoupons != null) {
                    expiredCoupons.addAll(unusableCoupons);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types are 1 for a coupon, 0 for a section header and 2 for the open-all-unused
            // row. Any other type returns null.
            if(viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
                return new CouponViewHolder(v);
            } else if(viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_tip, parent, false);
                return new TipViewHolder(v);
            } else if(viewType == 2) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_click, parent, false);
                return new ClickViewHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if(itemType == 1) {
                CouponCode couponCode = getCoupon(position);
                CouponViewHolder couponHolder = (CouponViewHolder) holder;

                // Only coupons with suitable "1" are enabled and drawn in the usable color. Others
                // are disabled and colored by whether they have expired.
                if ("1".equals(couponCode.suitable)) {
                    couponHolder.container.setEnabled(true);
                    couponHolder.setTextColor(usableColor);
                } else {
                    couponHolder.container.setEnabled(false);

                    if (couponCode.expired == 0) {
                        couponHolder.setTextColor(unexpiredColor);
                    } else {
                        couponHolder.setTextColor(expiredColor);
                    }
                }

                couponHolder.titleView.setText(couponCode.title);
                couponHolder.priceView.setText(couponCode.discountValueDesc);
                // Discount type 4 gets a different unit suffix from every other type.
                String dollar = couponCode.discountType == 4 ? "折" : "元";
                couponHolder.dollarView.setText(dollar);
                couponHolder.priceView.requestLayout();

                String endDate = String.format(validityTipFormat, couponCode.beginDate, couponCode.endDate);
                couponHolder.endDateView.setText(endDate);

                // Unable reasons are joined with " | ", so ["a", "b"] shows as "a | b". With no
                // reasons the line is hidden, which also resets a recycled row.
                if (couponCode.unableReasons == null || couponCode.unableReasons.size() == 0) {
                    couponHolder.expiredReasonView.setVisibility(View.GONE);
                } else {
                    couponHolder.expiredReasonView.setVisibility(View.VISIBLE);
                    StringBuilder expiredReason = new StringBuilder();
                    for (int i = 0, size = couponCode.unableReasons.size(); i < size; i++) {
                        expiredReason.append(couponCode.unableReasons.get(i));
                        if (i != size - 1) {
                            expiredReason.append(" | ");
                        }
                    }
                    couponHolder.expiredReasonView.setText(expiredReason.toString());
                }

                // When rules are empty, the text is cleared, so a recycled holder does not show the
                // rules of an earlier coupon.
                if (!TextUtils.isEmpty(couponCode.rules)) {
                    couponHolder.ruleView.setText(Html.fromHtml(couponCode.rules));
                } else {
                    couponHolder.ruleView.setText("");
                }
            } else if(itemType == 0) {
                TipViewHolder tipHolder = (TipViewHolder) holder;
                // The header shows the count followed by a string resource, for example 3 followed
                // by the usable-count label. The spacer is shown only above the unusable header.
                if (getHeaderType(position) == 1) {
                    tipHolder.spaceView.setVisibility(View.GONE);
                    tipHolder.titleView.setText(usableCoupons.size() + getString(R.string.coupon_number_useable));
                } else {
                    tipHolder.spaceView.setVisibility(View.VISIBLE);
                    tipHolder.titleView.setText(unusableCoupons.size() + getString(R.string.coupon_number_unuseable));
                }

            } else if(itemType == 2) {
                ClickViewHolder clickViewHolder = (ClickViewHolder) holder;
                // The listener is set again on every bind and opens whatever expiredCoupons holds
                // at the moment of the tap.
                clickViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNoUsedCoupons(expiredCoupons);
                    }
                });
            }
        }

        /**
         * Expects the item root to be a LinearLayout, which is cast into container so each coupon
         * row can be enabled or disabled.
         */
        public class CouponViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView dollarView;
            TextView titleView;
            TextView priceView;
            TextView endDateView;
            TextView ruleView;
            private TextView expiredReasonView;

            /**
             * Applies one color to all five text views of the row.
             */
            public void setTextColor(int color) {
                titleView.setTextColor(color);
                priceView.setTextColor(color);
                endDateView.setTextColor(color);
                ruleView.setTextColor(color);
                dollarView.setTextColor(color);
            }

            public CouponViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView;
                ruleView = (TextView) itemView.findViewById(R.id.coupon_item_rule);
                dollarView = (TextView) itemView.findViewById(R.id.coupon_item_dollar);
                titleView = (TextView) itemView.findViewById(R.id.coupon_item_title);
                priceView = (TextView) itemView.findViewById(R.id.coupon_item_price);
                endDateView = (TextView) itemView.findViewById(R.id.coupon_item_endDate);
                expiredReasonView = (TextView) itemView.findViewById(R.id.expired_reason_txt);

                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The position is read when the row is tapped and mapped to a coupon
                        // through getCoupon.
                        int position = getPosition();
                        useCoupon(position, getCoupon(position));
                    }
                });
            }
        }

        public class TipViewHolder extends RecyclerView.ViewHolder {
            View spaceView;
            TextView titleView;

            public TipViewHolder(View itemView) {
                super(itemView);

                spaceView = itemView.findViewById(R.id.item_coupon_tip_space);
                titleView = (TextView) itemView.findViewById(R.id.item_coupon_tip_title);
            }
        }

        public class ClickViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout clickLayout;

            public ClickViewHolder(View itemView) {
                super(itemView);
                // The row's root must be a RelativeLayout, and the whole row is the click target.
                clickLayout = (RelativeLayout) itemView;
            }
        }
    }

    /**
     * Passes the list as a parcelable extra named ExpiredCoupons, so CouponCode has to be
     * Parcelable.
     */
    private void openNoUsedCoupons(ArrayList<CouponCode> coupons) {
        Intent intent = new Intent(getActivity(), CouponNoUsedActivity.class);
        intent.putParcelableArrayListExtra("ExpiredCoupons", coupons);
        startActivity(intent);
    }

    private void showMessage(String msg) {
        // The host must be a BaseActivity. When the activity is null after detach, the message is
        // dropped.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showToast(msg);
    }
}
