/*
 * Lets a user request a refund for the order named by the "subscribeId" and "subscribeType"
 * extras. onCreate binds the views, shows the loading view and calls loadPredata. loadPredata
 * fetches the order's refund data and fills in the goods name, the paid amount, the refund amount,
 * the discount line and one radio button per refund reason. For type 2 the user steps a refund
 * count between 1 and the server's leftNum, and each step reads the matching amount from
 * amountMap; other types fix the count at totalNum and refund payAmount. Confirm requires a chosen
 * reason, then applyRefund posts the reason, count and amount and closes with RESULT_OK on a
 * non-null reply.
 */
package com.meldadex.code.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldadex.code.R;
import com.meldadex.code.entity.Refund;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {

    private RadioGroup reasonGroup;
    /**
     * Trimmed text of the checked reason button; it stays null until the user picks one, and
     * confirm is refused while it is empty.
     */
    private String selectedReason;
    private TextView vipCardTxt;
    private TextView canelBookNumPrompt;
    private ImageView addImg;
    private ImageView minusImg;
    private TextView bookNumberTxt;
    private TextView refundMoneyTxt;
    private TextView realPayTxt;
    private TextView useCouponTxt;
    private TextView bookNameTxt;
    private RepeatLoadingView loadingView;

    private String subscribeId;
    private int subscribeType;
    /**
     * Number of units to refund; for type 2 it moves between 1 and maxNum, and for other types it
     * is set to totalNum.
     */
    private int refundNum = 1;
    /**
     * Upper bound for refundNum; predata replaces it with leftNum for type 2, otherwise with
     * totalNum.
     */
    private int maxNum = 10;

    private List<String> reasons;
    /**
     * Amount sent as refundAmount and shown with the yuan suffix; it comes from amountMap for type
     * 2, otherwise from payAmount.
     */
    private String refundAmount;
    /**
     * Maps a count written as a decimal string ("1", "2", ...) to the refund amount for that many
     * units; it is built only in the type 2 branch of predata.
     */
    private HashMap<String, String> amountMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_share).setVisibility(View.GONE);
        title = getString(R.string.apply_refund);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        loadingView = (RepeatLoadingView) findViewById(R.id.refund_view_loading_layout);

        Bundle bundle = getIntent().getExtras();
        // Both extras are placed in the predata and apply URLs and in the apply form.
        subscribeId = bundle.getString("subscribeId");
        subscribeType = bundle.getInt("subscribeType");
        findViewById(R.id.confirm_refund).setOnClickListener(this);
        reasonGroup = (RadioGroup) findViewById(R.id.refund_reason);
        minusImg = (ImageView) findViewById(R.id.minus_img);
        addImg = (ImageView) findViewById(R.id.add_img);
        bookNumberTxt = (TextView) findViewById(R.id.book_number_txt);
        realPayTxt = (TextView) findViewById(R.id.real_pay_txt);
        useCouponTxt = (TextView) findViewById(R.id.use_counpon_txt);
        bookNameTxt = (TextView) findViewById(R.id.book_name_txt);
        canelBookNumPrompt = (TextView) findViewById(R.id.canel_book_num_prompt);
        vipCardTxt = (TextView) findViewById(R.id.vip_card_txt);
        refundMoneyTxt = (TextView) findViewById(R.id.refund_money);

        bookNumberTxt.setText("1");
        minusImg.setOnClickListener(this);
        addImg.setOnClickListener(this);
        // The loading view covers the form until the predata reply is handled.
        loadingView.showLoading();
        loadPredata();
    }
    public void loadPredata() {
        // Path is refund/predata/{subscribeType}/{subscribeId}, with no form body; the reply is
        // parsed as a Refund.
        String url = ServerConfig.getInstance().getMobileUrl() + "refund/predata/"+subscribeType+"/"+subscribeId;
        ApiClient.postOnMainThread(url, null, null, Refund.class,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int statusCode, String error) {
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        loadingView.hideLoading();
                        try {
                            Refund refund = (Refund) obj;
                            bookNameTxt.setText(refund.goodName);
                            realPayTxt.setText(String.format(getString(R.string.real_pay), refund.payAmount + ""));
                            // Type 2 lets the user choose how many units to refund, starting from
                            // one, with leftNum as the ceiling.
                            if(subscribeType == 2){
                                refundNum = 1;
                                maxNum = refund.leftNum;
                                showCountControls();
                               
                                // amountList is turned into JSON with Gson and read back as a
                                // JSONObject, so each key and value become strings; for example
                                // {"1":"30","2":"60"} gives "1"→"30" and "2"→"60".
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(refund.amountList));
                                Iterator it = jsonObject.keys();
                                amountMap = new HashMap<String, String>();
                                while (it.hasNext()) {
                                    String key = it.next().toString();
                                    String value = jsonObject.getString(key);
                                    amountMap.put(key, value);
                                }
                                // The first amount shown is the one-unit amount, because refundNum
                                // was just reset to 1.
                                refundAmount = (amountMap.get(refundNum + ""));
                                refundMoneyTxt.setText(refundAmount + getResources().getString(R.string.yuan));
                            }else{
                                // Other types refund the whole order: the count is fixed at
                                // totalNum, the amount equals payAmount, and the stepper is
                                // hidden.
                                bookNumberTxt.setText(refund.totalNum + "");
                                refundNum = refund.totalNum;
                                maxNum = refund.totalNum;
                                hideCountControls();
                                refundAmount = refund.payAmount;
                                refundMoneyTxt.setText(refundAmount + getResources().getString(R.string.yuan));
                            }
                            // When usedPromocode is 1, the coupon line shows discountAmount
                            // through the use_vip_card format; otherwise the coupon line and the
                            // vip line both end up hidden.
                            if (refund.usedPromocode == 1) {
                                vipCardTxt.setVisibility(View.GONE);
                                useCouponTxt.setText(String.format(getString(R.string.use_vip_card),refund.discountAmount));
                            } else {
                                vipCardTxt.setVisibility(View.VISIBLE);
                                useCouponTxt.setVisibility(View.GONE);
                                vipCardTxt.setVisibility(View.GONE);
                            }
                            reasons = refund.reasons;
                            // Each reason becomes a full-width row, title_height tall. The default
                            // radio mark is replaced with a transparent drawable, and the selector
                            // drawable is drawn at the right edge.
                            for (String s : reasons) {
                                RadioButton radioButton = new RadioButton(RefundActivity.this);
                                radioButton.setText(s);
                                radioButton.setTextColor(getResources().getColorStateList(R.color.color_1));
                                radioButton.setTextSize(17);
                                radioButton.setButtonDrawable(R.color.transparent);
                                Drawable right = getResources().getDrawable(R.drawable.selector_sex_choice);
                                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                                radioButton.setCompoundDrawables(null, null, right, null);
                                int height = getResources().getDimensionPixelSize(R.dimen.title_height);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                                reasonGroup.addView(radioButton, layoutParams);
                            }
                            // The stored text of the checked button is what applyRefund sends as
                            // the reason.
                            reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                                    selectedReason = radioButton.getText().toString().trim();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Back closes the screen, and confirm needs a reason. Minus and plus keep refundNum within
     * 1..maxNum and show tip_out_cover at either edge; both re-read the amount for the current
     * count even when the count did not change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.confirm_refund:
                if (TextUtils.isEmpty(selectedReason)) {
                    showToast(getString(R.string.tip_show_reason_refond));
                } else {
                    // The transparent background keeps the form visible under the spinner while
                    // the apply request runs.
                    loadingView.showLoadingWithBackground(R.color.transparent);
                    applyRefund();
                }
                break;

            case R.id.minus_img:
                // A count below 2 means it is already 1, the lowest allowed.
                if (refundNum < 2) {
                    showToastById(R.string.tip_out_cover);
                } else {
                    refundNum--;
                    bookNumberTxt.setText(refundNum + "");
                }
                refundAmount = (amountMap.get(refundNum + ""));
                refundMoneyTxt.setText(refundAmount + getResources().getString(R.string.yuan));
                break;
            case R.id.add_img:
                // refundNum > maxNum - 1 is the same as refundNum >= maxNum; with maxNum 3,
                // pressing plus at 3 shows the toast and the count stays at 3.
                if (refundNum > maxNum - 1) {
                    showToast(getString(R.string.tip_out_cover));
                } else {
                    refundNum++;
                    bookNumberTxt.setText(refundNum + "");
                }
                refundAmount = (amountMap.get(refundNum + ""));
                refundMoneyTxt.setText(refundAmount + getResources().getString(R.string.yuan));
                break;
        }
    }

    /**
     * Used for type 2: shows the stepper and hides the prompt that the count cannot be changed.
     */
    private void showCountControls(){
        minusImg.setVisibility(View.VISIBLE);
        addImg.setVisibility(View.VISIBLE);
        canelBookNumPrompt.setVisibility(View.GONE);
    }

    /**
     * Used for non-type-2 orders, where the count is fixed: hides the stepper and shows the
     * prompt.
     */
    private void hideCountControls(){
        minusImg.setVisibility(View.GONE);
        addImg.setVisibility(View.GONE);
        canelBookNumPrompt.setVisibility(View.VISIBLE);
    }
    private void applyRefund() {

        // Without a network it returns after a toast and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(RefundActivity.this)) {
            showToast(getString(R.string.commonTipNoNetWork));
            return;
        }
        // Posts to refund/apply/{subscribeType}/{subscribeId}, repeating both values in the form
        // next to reason, refundNum and refundAmount.
        String url = ServerConfig.getInstance().getMobileUrl() + "refund/apply/"+subscribeType+"/"+subscribeId;
        FormParams params = new FormParams();
        params.put("reason", selectedReason);
        params.put("subscribeId", subscribeId);
        params.put("subscribeType", subscribeType+"");
        params.put("refundNum", refundNum+"");
        params.put("refundAmount", refundAmount);

        // No result class is passed; onSuccess treats any non-null reply as success, sets
        // RESULT_OK and finishes, and on error only hides the spinner and shows the message.
        ApiClient.postOnMainThread(url, params, null, null,
                new ApiClient.ResultCallback() {
                    @Override
                    public void onError(int statusCode, String error) {
                        loadingView.hideLoading();
                        showToast("" + error);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        loadingView.hideLoading();
                        if (obj != null) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

    }
}
