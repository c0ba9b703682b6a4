/*
 * Shows the user's exchanged coupons, lets them redeem a promo code and, when opened for an order,
 * sends a chosen coupon back to the caller. onCreate reads the order id and type from the intent,
 * builds the views, and loads the list once the user is logged in. loadCoupons fetches the usable
 * and unusable lists and passes them either to CouponAdapter or to an empty page. Redeeming a code
 * posts it, reloads the list and may offer to apply the new coupon at once. The screen closes with
 * one of three results: RESULT_OK with a coupon, RESULT_CANCELED from the header text, or
 * RESULT_FIRST_USER from back.
 */
package com.meldadex.code.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.CouponCode;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity
{
    /**
     * Intent extra key. When it is true, redeeming a code sends no order parameters, and success
     * shows a toast instead of the apply-now dialog.
     */
    public static String payFromBrandHotelExtra = "key_pay_from_brand_and_hotel";

    LoadingView loadingView;
    private AlertDialog dialog;
    private CouponAdapter adapter;
    private ImageView shareButton;
    private EditText couponCodeEdit;
    /**
     * Holds the int "type" extra as text, so it is "0" rather than empty whenever an intent was
     * present.
     */
    private String subscribeType = "";
    private String subscribeId = "";
    /**
     * Format string for the validity line, loaded the first time the adapter counts its items. It
     * takes the begin and end dates in that order.
     */
    private String validityTip = "";
    private ViewStub nullPageStub;
    private Bundle rulesArgs;
    private PrefsStore configStore;
    private DialogFragmentWithFragment rulesDialog;
    /**
     * Set to 2 only when there is no order id and the type is 0; otherwise it stays 0. In mode 2,
     * unusable coupons stay out of the list and are opened from a click-through row or from the
     * empty page.
     */
    private int mode;
    private boolean fromBrandHotel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        Intent intent = getIntent();
        if(intent != null) {
            subscribeId = intent.getStringExtra("id");
            subscribeType = intent.getIntExtra("type", 0) + "";
            fromBrandHotel = intent.getBooleanExtra(payFromBrandHotelExtra, false);
            // An absent type extra also gives "0", so a bare launch with no extras lands in mode
            // 2.
            if(TextUtils.isEmpty(subscribeId) && "0".equals(subscribeType)){
                mode = 2;
            }
        }
        initViews();
        // Only a logged-in user triggers a load here. For other users, onLoginSuccess performs the
        // first load after login.
        if (LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            loadCoupons();
        }
        setLoginRequirement(3);
    }


    @Override
    public void onLoginSuccess() {
        loadCoupons();
    }

    /**
     * Reloads both coupon lists from the server and rebuilds the list or the empty page. It is
     * called on create, after login and after every successful redemption.
     */
    public void loadCoupons(){
        String url = ServerConfig.getInstance().getMobileUrl() + "promocode/exchangedlist";
        // The order filter is added only when both values are set. Without an order id, the full
        // list comes back unfiltered.
        if (!TextUtils.isEmpty(subscribeId) && !TextUtils.isEmpty(subscribeType)) {
            url += "?subscribeId=" + subscribeId + "&subscribeType=" + subscribeType;
        }

        loadingView.showLoadingWithBackground(R.color.transparent);
        ApiClient.init(getApplicationContext());

        ApiClient.postOnMainThread(url, null, null, null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int code, String message) {
                        // The request can finish after the screen has closed, so its views are not
                        // touched in that case.
                        if(isFinishing() || isDestroyed()){
                            return;
                        }
                        showToast(message);
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if(isFinishing() || isDestroyed()){
                            return;
                        }
                        loadingView.hideLoading();
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            // optString returns an empty string for a missing key, and Gson
                            // returns null for empty input. The null checks below therefore treat
                            // a missing list as an empty one.
                            List<CouponCode> usableCoupons = GsonHelper.getInstance().gson.fromJson(json.optString("alist"), new TypeToken<List<CouponCode>>() {
                            }.getType());
                            List<CouponCode> unusableCoupons = GsonHelper.getInstance().gson.fromJson(json.optString("ulist"), new TypeToken<List<CouponCode>>() {
                            }.getType());
                            // With no usable coupons, the empty page appears when nothing is
                            // unusable either, and always in mode 2; otherwise the list shows only
                            // the unusable section. For example, with 0 usable and 3 unusable
                            // outside mode 2, the list has 4 rows.
                            if (usableCoupons == null || usableCoupons.isEmpty()) {
                                if (mode == 2 || unusableCoupons == null || unusableCoupons.isEmpty()) {
                                    showNullPage((ArrayList<CouponCode>) unusableCoupons);
                                } else {
                                    adapter.setCoupons(usableCoupons, unusableCoupons);
                                }
                            } else {
                                adapter.setCoupons(usableCoupons, unusableCoupons);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inflates the empty-state stub, sets its icon and tip, and makes its row open the given
     * unusable coupons on a separate screen. The click listener keeps the list passed at inflation
     * time.
     */
    private void showNullPage(final ArrayList<CouponCode> coupons){
        nullPageStub = (ViewStub) findViewById(R.id.coupon_nullPage);
        // Once inflated, the stub is replaced in the layout, so a later lookup can return null.
        // The null check then skips re-inflation.
        if(nullPageStub != null && nullPageStub.getInflatedId() == View.NO_ID){
            nullPageStub.inflate();
            ImageView pictureIcon = (ImageView) findViewById(R.id.null_page_picture);
            TextView nullPageTip = (TextView) findViewById(R.id.null_page_tip);
            pictureIcon.setImageResource(R.drawable.coupon_icon_nocoupon);
            nullPageTip.setText(R.string.none_coupon_tip);
            RelativeLayout noUsedLayout = (RelativeLayout) findViewById(R.id.noused_layout);
            noUsedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExpiredCoupons(coupons);
                }
            });
        }
    }

    private void initViews() {
        findViewById(R.id.coupon_item_buttonPromoGet).setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.header_right_share);
        // When opened for an order, the header offers a text button that closes with
        // RESULT_CANCELED, and the rules icon is hidden.
        if(!TextUtils.isEmpty(subscribeId)){
            TextView exchangedCoupon = (TextView) findViewById(R.id.header_right_txt);
            exchangedCoupon.setText(title = getString(R.string.donNotUse));
            exchangedCoupon.setOnClickListener(this);
            ViewUtils.setGone(true, shareButton);
        } else {
            shareButton.setImageResource(R.drawable.order_icon_expired);
            shareButton.setOnClickListener(this);
            ViewUtils.setGone(false,shareButton);
        }
        TextView mTitle = (TextView) findViewById(R.id.header_txt_title);
        couponCodeEdit = (EditText) findViewById(R.id.coupon_edit_couponCode);
        mTitle.setText(R.string.coupon);
        RecyclerView couponList = (RecyclerView) findViewById(R.id.coupon_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //垂直显示
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Changes to the list contents do not resize the RecyclerView itself.
        couponList.setHasFixedSize(true);
        couponList.setLayoutManager(layoutManager);
        adapter = new CouponAdapter();
        couponList.setAdapter(adapter);
        couponList.setItemAnimator(new DefaultItemAnimator());
        // The loading view is looked up last. loadCoupons must not run before initViews, which
        // onCreate ensures.
        loadingView = (LoadingView)findViewById(R.id.loading_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_item_buttonPromoGet:
                // The code is trimmed first, so input made only of spaces gets the prompt toast
                // and no request.
                String text = couponCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToastById(R.string.promote_tip);
                    return;
                }
                exchangeCoupon(text);
                break;
            case R.id.header_right_txt:
                finishCanceled();
                break;
            case R.id.header_right_share:
                // The icon is disabled for two seconds so quick repeat taps cannot add the same
                // reused dialog fragment twice. The fragment manager throws when an already added
                // fragment is added again.
                shareButton.setEnabled(false);
                if(rulesArgs == null){
                    rulesArgs = new Bundle();
                }
                if(configStore == null){
                    configStore = new PrefsStore(this, "config");
                }
                // The rules page address comes from the cached link set and is passed to the
                // dialog through its arguments, together with a title and an icon.
                String couponRules = LinksCache.getInstance().loadUrls(this).couponRules;
                rulesArgs.putString("url", couponRules);
                rulesArgs.putString("title",getString(R.string.coupon_usage_rules));
                rulesArgs.putString("icon","http://static.example/sku/rule@3x.png");
                if(rulesDialog == null){
                    rulesDialog = new DialogFragmentWithFragment();
                }
                rulesDialog.setArguments(rulesArgs);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of the dialog not being restored.
                getSupportFragmentManager().beginTransaction().add(rulesDialog, "couponRules").commitAllowingStateLoss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setEnabled(true);
                    }
                },2000);
                break;
            case R.id.header_left_back:
                finishFromBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes with RESULT_FIRST_USER. This lets the caller tell it apart from the
        // explicit "don't use" choice (RESULT_CANCELED) and from a chosen coupon (RESULT_OK).
        finishFromBack();
    }

    /**
     * Posts a promo code for redemption. On success it reloads the list and acts on the returned
     * coupon's suitable flag: "0" shows a toast saying the coupon cannot be used for this order,
     * and "1" hides any empty page and then either shows a toast or offers the apply-now dialog.
     */
    public void exchangeCoupon(final String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        FormParams params = new FormParams();
        String url = ServerConfig.getInstance().getMobileUrl() + "/promocode/exchange";
        // The order parameters are sent only outside the brand-and-hotel flow. The id is sent only
        // together with a type.
        if(!fromBrandHotel) {
            if (!TextUtils.isEmpty(subscribeType)) {
                params.put("subscribeType", subscribeType);
                if (!TextUtils.isEmpty(subscribeId)) {
                    params.put("subscribeId", subscribeId);
                }
            }
        }
        params.put( "promocode", code);
        loadingView.showLoadingWithBackground(R.color.transparent);
        ApiClient.postOnMainThread(url, params, null, CouponCode.class,
                new ApiClient.ResultCallback<CouponCode>() {
                    @Override
                    public void onError(int i, String message) {
                        loadingView.hideLoading();
                        KeyboardUtil.hideKeyboard(CouponActivity.this, couponCodeEdit);
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(CouponCode couponCode) {
                        loadingView.hideLoading();
                        // The list is refreshed so the new coupon appears even when it cannot be
                        // applied. Suitable values other than "0" and "1" get only this refresh.
                        loadCoupons();
                        KeyboardUtil.hideKeyboard(CouponActivity.this, couponCodeEdit);
                        if ("0".equals(couponCode.suitable)) {
                            showToast(getString(R.string.tip_coupon_exchanged_but_this_order_could_not_use));
                        } else if ("1".equals(couponCode.suitable)) {
                            // This hides the inflated empty page, because the newly redeemed
                            // coupon means the list is no longer empty.
                            if(nullPageStub != null){
                                nullPageStub.setVisibility(View.GONE);
                            }
                            if(fromBrandHotel){
                                showToast(getString(R.string.coupon_has_exchanged));
                            } else {
                                showUseDialog(couponCode);
                            }
                        }
                    }
                });
    }

    /**
     * Without an order id there is nothing to apply the coupon to, so a plain exchange toast is
     * shown. Otherwise a yes/no dialog asks whether to use the coupon now.
     */
    private void showUseDialog(final CouponCode couponCode) {
        if (couponCode == null || TextUtils.isEmpty(subscribeId)) {
            showToast(getString(R.string.exchange_coupon));
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.coupon_use_right_now);
        builder.setPositiveButton(R.string.yep, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // dialog is assigned by create() below before the dialog is shown, so it is set by
                // the time either button runs.
                dialog.dismiss();
                // An order id is present here, so useCoupon takes its first branch and returns
                // this coupon to the caller with RESULT_OK.
                useCoupon(0, couponCode);
            }
        });
        builder.setNegativeButton(R.string.nope, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    public void finishCanceled() {
        // The launching intent is returned unchanged as the result data.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    public void finishFromBack() {

        setResult(RESULT_FIRST_USER, getIntent());
        finish();
    }

    /**
     * In order context, puts the usable count and the coupon into the launching intent, sets
     * RESULT_OK and closes the screen. Otherwise it opens the coupon's own scheme link through the
     * router, and does nothing for a null coupon.
     */
    public void useCoupon(int position, CouponCode coupon) {
        if (!TextUtils.isEmpty(subscribeId) && !TextUtils.isEmpty(subscribeType)) {
            Intent intent = getIntent();
            intent.putExtra("useAbleCouponCode",adapter.getUsableCount());
            intent.putExtra("couponCode", coupon);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (coupon != null) {
                String couponJump = coupon.couponSchemeUrl;
                Router.getInstance().open(this, couponJump);
            }
        }
    }

    private void openExpiredCoupons(ArrayList<CouponCode> unusableCoupons){
        Intent intent = new Intent(this,CouponNoUsedActivity.class);
        // CouponCode travels as a parcelable list. The other screen receives a snapshot of the
        // list, not this adapter's data.
        intent.putParcelableArrayListExtra("ExpiredCoupons",unusableCoupons);
        startActivity(intent);
    }

    /**
     * Builds a single flat list from a usable section and an unusable section, each with its own
     * tip header row. Positions depend on both list sizes, so getItemCount, getItemViewType and
     * getCoupon must agree on the layout.
     */
    public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CouponCode> usableCoupons;
        ArrayList<CouponCode>  unusableCoupons;
        ArrayList<CouponCode>  expiredCoupons;
        int highlightColor,expiredColor,normalColor;
        /**
         * Both lists start empty and are only cleared and refilled afterwards, never replaced.
         * Because of this, the null checks in the other methods never fail for them.
         */
        CouponAdapter(){
            highlightColor = getResources().getColor(R.color.color_cba162);
            expiredColor = getResources().getColor(R.color.color_9);
            normalColor = getResources().getColor(R.color.color_5c59);
            usableCoupons = new ArrayList<CouponCode>();
            unusableCoupons = new ArrayList<CouponCode>();
        }

        public int getUsableCount() {
            return usableCoupons.size();
        }

        /**
         * Counts one header row plus each coupon for every non-empty section. When only usable
         * coupons exist, one extra row is added for the unusable header or the mode-2
         * click-through row. For example, 2 usable and 3 unusable give 1+2+1+3 = 7, and 2 usable
         * with no unusable give 1+2+1 = 4.
         */
        @Override
        public int getItemCount() {
            if(TextUtils.isEmpty(validityTip)){
                validityTip = getResources().getString(R.string.validityTip);
            }
            int count = 0;
            if(usableCoupons != null && !usableCoupons.isEmpty()){
                count = 1 + usableCoupons.size();
            }
            if((unusableCoupons != null && !unusableCoupons.isEmpty())){
                count += (1 + unusableCoupons.size());
            }
            else if(usableCoupons !=null && !usableCoupons.isEmpty()){
                count += 1;
            }
             return count;
        }

        /**
         * Maps a list position to a coupon by skipping the header rows. For example, with 3 usable
         * coupons, positions 1 to 3 map to usable indexes 0 to 2, and position 5 maps to unusable
         * index 5-3-2 = 0, because position 4 is the second header. With no usable coupons,
         * position 1 maps to unusable index 0.
         */
        public CouponCode  getCoupon(int position){
            if(usableCoupons == null || usableCoupons.isEmpty()){
                return unusableCoupons.get(position - 1);
            }
            int usableSize = usableCoupons.size();
            if(position <= usableSize ){
                return usableCoupons.get(position - 1);
            } else {
                return unusableCoupons.get((position - usableSize) - 2);
            }
        }

        /**
         * Returns 0 for tip headers, 1 for coupon rows and 2 for the click-through row. With 2
         * usable coupons, position 3 is a header outside mode 2 and the expired-coupons row in
         * mode 2. With no usable coupons, only position 0 is not a coupon row.
         */
        @Override
        public int getItemViewType(int position) {
            if(position ==0)return 0;//提示可用数量的viewHolder
            if(usableCoupons != null && !usableCoupons.isEmpty() && position == usableCoupons.size()+1){
                if(mode == 2){
                    return 2;//提示查看过期的viewHolder
                }else {
                    return 0;
                }
            }
            return 1;//优惠券item的viewHolder
        }

        /**
         * Returns 1 only for the first row when usable coupons exist. Every other header,
         * including position 0 when there are no usable coupons, shows the unusable count.
         */
        public int isUsableHeader(int position){
            if(usableCoupons != null && !usableCoupons.isEmpty() && position == 0 ){
                return 1;
            }
            else {
                return 0;
            }
        }

        /**
         * Copies the given lists into the adapter's own lists, so later changes to the caller's
         * lists do not affect it. In mode 2, the unusable coupons go to a fresh expiredCoupons
         * list and the unusable section stays empty. This gives the click-through row its data.
         */
        public void setCoupons(List<CouponCode> usableCoupons, List<CouponCode> unusableCoupons) {
            this.usableCoupons.clear();
            if(usableCoupons != null){
                this.usableCoupons.addAll(usableCoupons);
            }
            if(mode !=2){
                this.unusableCoupons.clear();
                if(unusableCoupons != null){
                    this.unusableCoupons.addAll(unusableCoupons);
                }
            }else {
                expiredCoupons = new ArrayList<CouponCode>();
                if(unusableCoupons != null){
                    expiredCoupons.addAll(unusableCoupons);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 1){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon,parent,false);
                return  new CouponViewHolder(view);
            }else if(viewType == 0){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_tip,parent,false);
                return  new TipViewHolder(view);
            }else if(viewType == 2){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_click,parent,false);
                return new ClickViewHolder(view);
            }
            // Only types 0, 1 and 2 are produced by getItemViewType, so each of them gets a
            // holder.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if(viewType == 1){
                CouponCode coupon = getCoupon(position);
                CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
                // A coupon row is fully colored and clickable only when its suitable flag is "1".
                // Other coupons are disabled and grey: one color when expired is 0 and another for
                // any other value. Because itemLayout is the row view that carries the click
                // listener, disabling it also stops taps.
                if("1".equals(coupon.suitable)){
                    //可用
                    couponViewHolder.itemLayout.setEnabled(true);
                    couponViewHolder.setTextColors(highlightColor);
                }else{
                    //不可用,按是否过期区分颜色
                    couponViewHolder.itemLayout.setEnabled(false);
                    if(coupon.expired == 0){
                        couponViewHolder.setTextColors(normalColor);
                    }else {
                        couponViewHolder.setTextColors(expiredColor);
                    }
                }
                couponViewHolder.titleText.setText(coupon.title);
                couponViewHolder.priceText.setText(coupon.discountValueDesc);
                String unit = "元";
                // The unit label is "元" by default and "折" when discountType is 4.
                if(coupon.discountType == 4){
                    unit = "折";
                }
                couponViewHolder.currencyText.setText(unit);
                couponViewHolder.priceText.requestLayout();
                // Fills the validity format with the begin date and then the end date. validityTip
                // is already loaded because getItemCount runs before binding.
                String endDate =  String.format(validityTip,coupon.beginDate,coupon.endDate);
                couponViewHolder.endDateText.setText(endDate);

                // Joins all unable reasons with " | ". For example, reasons A and B become "A |
                // B". The reason line is hidden when there are none.
                if(coupon.unableReasons != null && coupon.unableReasons.size() != 0){
                    couponViewHolder.reasonText.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    int i = 0;
                    int size = coupon.unableReasons.size();
                    for(i = 0; i < size ; i++){
                      builder.append(coupon.unableReasons.get(i));
                        if(i != size - 1){
                            builder.append(" | ");
                        }
                    }
                    couponViewHolder.reasonText.setText(builder.toString());
                }else{
                    couponViewHolder.reasonText.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(coupon.rules)){
                    couponViewHolder.ruleText.setText(Html.fromHtml(coupon.rules));
                }
            }else if(viewType == 0){
                TipViewHolder viewHolder = (TipViewHolder) holder;
                // The first header shows the usable count without a divider. A later header shows
                // the unusable count with a divider that separates it from the usable rows above.
                int num = isUsableHeader(position);
                if(num == 1){
                    viewHolder.divider.setVisibility(View.GONE);
                    viewHolder.titleText.setText(usableCoupons.size() +getString(R.string.coupon_number_useable));
                }else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setText(unusableCoupons.size()
                            + getString(R.string.coupon_number_unuseable));
                }
            }else if(viewType == 2){
                ClickViewHolder viewHolder = (ClickViewHolder) holder;
                // Opens the mode-2 expired list that setCoupons filled. The listener is set again
                // on each bind.
                viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExpiredCoupons(expiredCoupons);
                    }
                });
            }
        }

        /**
         * Holds one coupon row and recolors all of its texts together. A tap on the row maps the
         * holder position back to a coupon and passes it to useCoupon.
         */
        public class CouponViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            TextView currencyText;
            TextView priceText;
            TextView titleText;
            TextView endDateText;
            TextView ruleText;
            private TextView reasonText;

            public void setTextColors(int color){
                titleText.setTextColor(color);
                priceText.setTextColor(color);
                endDateText.setTextColor(color);
                ruleText.setTextColor(color);
                currencyText.setTextColor(color);
            }

            public CouponViewHolder(View view) {
                super(view);
                itemLayout = (LinearLayout) view;
                ruleText = (TextView) view.findViewById(R.id.coupon_item_rule);
                currencyText = (TextView) view.findViewById(R.id.coupon_item_dollar) ;
                titleText = (TextView)view.findViewById(R.id.coupon_item_title);
                priceText = (TextView) view.findViewById(R.id.coupon_item_price);
                endDateText = (TextView)view.findViewById(R.id.coupon_item_endDate);
                reasonText = (TextView) view.findViewById(R.id.expired_reason_txt);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, so it stays
                        // correct after the list has changed.
                        int position = getPosition();
                        CouponCode coupon = getCoupon(position);
                        useCoupon(position, coupon);
                    }
                });
            }
        }

        /**
         * Holds a section header: a title with a count and a divider that is shown only above the
         * unusable section.
         */
        public class TipViewHolder extends RecyclerView.ViewHolder{
            TextView titleText;
            View divider;
            public TipViewHolder(View view) {
                super(view);
                divider = view.findViewById(R.id.item_coupon_tip_space);
                titleText = (TextView)view.findViewById(R.id.item_coupon_tip_title);
            }
        }

        /**
         * The row view itself is the clickable layout; the adapter attaches its listener when
         * binding.
         */
        public class ClickViewHolder extends RecyclerView.ViewHolder{
            private RelativeLayout clickLayout;

            public ClickViewHolder(View itemView) {
                super(itemView);
                clickLayout = (RelativeLayout)itemView;

            }
        }

    }
}
