/*
 * Builds the ordered list of pay methods from a JSON config whose keys are method names and whose
 * values are strings. It falls back first to the cached init response in the "local_data"
 * preferences and then to two fixed entries. The same pass pushes a few description values into
 * the application object, clearing them when absent. The config lives on a lazily created shared
 * instance, and until setConfig is called getPayMethods always takes the cached path.
 */
package com.meldadex.code.pay;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.PayMethod;
import com.meldadex.code.cache.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付所需要的配置信息，包括主页地址和支付方式等
 */

public class PayMethodConfig {
    private static PayMethodConfig instance;
    private Context context;
    private PrefsStore prefs;
    private JSONObject config;

    public PayMethodConfig(Context context) {
        this.context = context;
        prefs = new PrefsStore(context, "local_data");
    }

    /**
     * Not synchronized; the first caller's context is kept and later context arguments are
     * ignored. Because the constructor is public, a separately built instance has its own config.
     */
    public static PayMethodConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PayMethodConfig(context);
        }
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * With a config present, a missing "pageUrl" yields the empty string from optString, not the
     * built-in default.
     */
    public String getPayPageUrl() {
        return config != null ? config.optString("pageUrl") : "https://m.paysite.example/pay-dae-app";
    }

    public ArrayList<PayMethod> getPayMethods() {
        ArrayList<PayMethod> payMethods = new ArrayList<>();

        if (config != null) {
            try {
                // Per key: empty values and "pageUrl" are skipped, and "aliPay", "weixinPay" and
                // "valbeDor" are kept unless the value is "0". Every other key, description keys
                // included, is kept only when NFC is supported, shouldShowGuide is true, the value
                // is not "0" and the key contains the manufacturer brand string.
                Iterator<?> iterator = config.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String tip = config.getString(key);
                    if (!TextUtils.isEmpty(tip) && !"pageUrl".equals(key)) {
                        if ("aliPay".equals(key) || "weixinPay".equals(key) || "valbeDor".equals(key)) {
                            if (!tip.equals("0")) {
                                payMethods.add(new PayMethod(context, key, tip));
                            }
                        } else {
                            if (MeldaDexApplication.getInstance().isNfcSupported() && !tip.equals("0") && MeldaDexApplication.getInstance().shouldShowGuide()
                                    && key.contains(MeldaDexApplication.getInstance().getManufacturerBrand())) {
                                payMethods.add(new PayMethod(context, key, tip));
                            }
                        }
                    }

                    // For each of the four description keys, the matching application setter ends
                    // up with that key's value when the key is present and "" when it is absent.
                    if (config.has("chinaPayDesc1")) {
                        if (key.equals("chinaPayDesc1"))
                            MeldaDexApplication.getInstance().setAuthToken(tip);
                    } else {
                        MeldaDexApplication.getInstance().setAuthToken("");
                    }
                    if (config.has("chinaPayDesc2")) {
                        if (key.equals("chinaPayDesc2"))
                            MeldaDexApplication.getInstance().setDeviceToken(tip);
                    } else {
                        MeldaDexApplication.getInstance().setDeviceToken("");
                    }

                    if (config.has("androidPayDesc1")) {
                        if (key.equals("androidPayDesc1"))
                            MeldaDexApplication.getInstance().setUserId(tip);
                    } else
                        MeldaDexApplication.getInstance().setUserId("");

                    if (config.has("androidPayDesc2")) {
                        if (key.equals("androidPayDesc2"))
                            MeldaDexApplication.getInstance().setCityName(tip);
                    } else
                        MeldaDexApplication.getInstance().setCityName("");
                    // The sort runs after every key, so the list is in final order once the loop
                    // ends. The comparator returns -1 only when lhs minus rhs truncates to a
                    // positive int, otherwise 1: "50000" against "20000" gives 30000, so "50000"
                    // goes first, while "8000.5" against "8000" truncates to 0 and counts as not
                    // larger. Values must parse as floats.
                    Collections.sort(payMethods, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            PayMethod payMethod1 = (PayMethod) lhs;
                            PayMethod payMethod2 = (PayMethod) rhs;
                            return (int) (Float.parseFloat(payMethod1.value) - Float.parseFloat(payMethod2.value)) > 0 ?
                                    -1 : 1;
                        }

                        @Override
                        public boolean equals(Object o) {
                            return false;
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty result, for example when every value is "0", falls back to the cached data.
            if (payMethods.size() == 0) {
                payMethods.addAll(getLocalPayMethods());
            }
        } else {
            payMethods.addAll(getLocalPayMethods());
        }

        return payMethods;
    }

    /**
     * 从本地读取支付配置数据
     */
    private ArrayList<PayMethod> getLocalPayMethods() {
        // Reads the cached init response, which must have code 0 and data.valbeDor to be used.
        String localData = prefs.getString("init_local_data");
        // Unlike getPayMethods, the brand-specific rule here skips the shouldShowGuide check, and
        // only the two chinaPayDesc values are pushed to the application.
        ArrayList<PayMethod> payMethods = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(localData);
            // A missing or non-zero "code" goes straight to the fixed defaults.
            if (json.optInt("code", -1) == 0) {
                JSONObject jsonObject = json.getJSONObject("data");
                JSONObject valbeDor = jsonObject.getJSONObject("valbeDor");
                if (valbeDor != null) {
                    Iterator<?> iterator = valbeDor.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String tip = valbeDor.getString(key);
                        if (!TextUtils.isEmpty(tip) && !"pageUrl".equals(key)) {
                            if ("aliPay".equals(key) || "weixinPay".equals(key) || "valbeDor".equals(key)) {
                                if (!tip.equals("0")) {
                                    payMethods.add(new PayMethod(context, key, tip));
                                }
                            } else {
                                if (MeldaDexApplication.getInstance().isNfcSupported() && !tip.equals("0") && key.contains(MeldaDexApplication.getInstance().getManufacturerBrand())) {
                                    payMethods.add(new PayMethod(context, key, tip));
                                }
                            }
                        }

                        if (valbeDor.has("chinaPayDesc1")) {
                            if (key.equals("chinaPayDesc1"))
                                MeldaDexApplication.getInstance().setAuthToken(tip);
                        } else {
                            MeldaDexApplication.getInstance().setAuthToken("");
                        }
                        if (valbeDor.has("chinaPayDesc2")) {
                            if (key.equals("chinaPayDesc2"))
                                MeldaDexApplication.getInstance().setDeviceToken(tip);
                        } else {
                            MeldaDexApplication.getInstance().setDeviceToken("");
                        }

                        Collections.sort(payMethods, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                PayMethod payMethod1 = (PayMethod) lhs;
                                PayMethod payMethod2 = (PayMethod) rhs;
                                return (int) (Float.parseFloat(payMethod1.value) - Float.parseFloat(payMethod2.value)) > 0 ?
                                        -1 : 1;
                            }

                            @Override
                            public boolean equals(Object o) {
                                return false;
                            }
                        });
                    }

                    // Cached data that yields no method also gets the defaults.
                    if (payMethods.size() == 0) {
                        payMethods.addAll(getFallbackPayMethods());
                    }
                    return payMethods;
                }
            } else {
                payMethods.addAll(getFallbackPayMethods());
                return payMethods;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when parsing fails, for example with missing data or valbeDor objects.
        payMethods.addAll(getFallbackPayMethods());
        return payMethods;
    }

    /**
     * 默认的支付方式
     */
    private ArrayList<PayMethod> getFallbackPayMethods() {
        // Two fixed entries in this order, not sorted, with both tokens set to "".
        ArrayList<PayMethod> payMethods = new ArrayList<>();
        payMethods.add(new PayMethod(context, "aliPay", "20000"));
        payMethods.add(new PayMethod(context, "weixinPay", "50000"));
        MeldaDexApplication.getInstance().setAuthToken("");
        MeldaDexApplication.getInstance().setDeviceToken("");
        return payMethods;
    }
}
