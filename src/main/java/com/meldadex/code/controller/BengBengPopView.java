/*
 * Drives one tab's pop dialog. It asks BengBengPopManager for the tab's next pop, or for the
 * after-login pop, parses it, and shows the layout for its style type inside one shared root view.
 * Styles 1 to 3 bind icon, title and text at once. Style 4 waits for an image, style 5 requests a
 * coupon list and waits for two images, and style 6 loads a page that reveals itself through
 * broker URLs. showRoot is the only place the root becomes visible and, for non-login pops, where
 * the manager records the display. The host forwards onResume, onPause, dismiss and release.
 */
package com.meldadex.code.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.adapter.recycler.base.ClickableAdapter;
import com.meldadex.code.adapter.recycler.member.BengbengCouponAdapter;
import com.meldadex.code.entity.Bengbeng;
import com.meldadex.code.entity.bengbeng.BengBengCouponEntity;
import com.meldadex.code.entity.bengbeng.BengBengWholeCouponEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.BengBengEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.webview.WebUrlHandler;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

import io.reactivex.Observable;

import java.net.URLDecoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BengBengPopView implements View.OnClickListener {
    private final TextView contentView;
    private final TextView titleView;
    private final TextView cancelButton;
    private final TextView okButton;
    private final ImageView iconImage;
    /**
     * The shared container for every style; showRoot and hideRoot change only its visibility.
     */
    private final View root;
    @NonNull
    private String tabId;
    /**
     * Parsed form of popEntity; a failed parse hides the root.
     */
    private Bengbeng popData;
    private final View divider;
    private BengbengCouponAdapter couponAdapter;
    private ImageView bgImage, fgImage;
    private ConstraintLayout typeFiveLayout;
    private MainPresenter<BengBengWholeCouponEntity, Void> wholeCouponLoader;
    /**
     * Starts true, so an after-login pop can show before the first onResume; onPause clears it.
     */
    private boolean resumed = true;
    /**
     * Set by the host and cleared by showPopAfterLogin when it acts on it.
     */
    private boolean needPopAfterLogin;
    /**
     * True while the current pop came through show; showRoot then skips recording it.
     */
    private boolean fromLogin;
    private BengBengEntity popEntity;
    private final LinearLayout type4Layout;
    private final RoundedImageView pictureImage;
    private final LinearLayout comLayout;
    private TextView getMoreButton;
    /**
     * Set only after the coupon images have loaded; the tv_getMore click opens it.
     */
    private String moreUrl;

    /**
     * Created only when the root's context is a BaseActivity; without it shouldOverrideUrl returns
     * false for every URL.
     */
    @Nullable
    private WebUrlHandler webHelper;
    private CustomizationWebView webView;
    /**
     * Lets the custom-pop-show signal reveal and reload the page only once per style 6 render.
     */
    private boolean webLoaded;

    /**
     * Every listener is this object, so onClick dispatches on view id. loadWholeCoupon only builds
     * the coupon loader; no request is sent until a style 5 pop renders.
     */
    public BengBengPopView(View root, String tabId) {
        this.tabId = tabId;
        this.root = root;
        contentView = (TextView) root.findViewById(R.id.bengbeng_dialog_content);
        titleView = (TextView) root.findViewById(R.id.bengbeng_dialog_title);
        cancelButton = (TextView) root.findViewById(R.id.bengbeng_cancel);
        okButton = (TextView) root.findViewById(R.id.bengbeng_ok);
        iconImage = (ImageView) root.findViewById(R.id.bengbeng_icon);
        divider = root.findViewById(R.id.line);
        type4Layout = (LinearLayout) root.findViewById(R.id.bengbeng_type4);
        comLayout = (LinearLayout) root.findViewById(R.id.bengbeng_type_com);
        pictureImage = (RoundedImageView) root.findViewById(R.id.bengbeng_img);
        ImageView closeImage = (ImageView) root.findViewById(R.id.bengbeng_close);
        initViews(root);
        initWebView(root);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        this.root.setOnClickListener(this);
        loadWholeCoupon();
    }

    /**
     * With isAfterLogin, the pop shows only when its tabId equals this view's tab, and the tab is
     * not marked. Otherwise the polled pop marks the tab shown, so the cache gives this tab
     * nothing more until the next tab load.
     */
    public void refresh(boolean isAfterLogin) {
        BengBengEntity pop;
        if (isAfterLogin) {
            pop = BengBengPopManager.getInstance().getAfterLogin();
        } else {
            pop = BengBengPopManager.getInstance().getPopForTab(tabId);
        }
        if (pop != null) {
            if (isAfterLogin) {
                if (tabId.equals(pop.getTabId())) {
                    show(pop);
                }
            } else {
                BengBengPopManager.getInstance().markTabShown(tabId);
                // Layouts from a previous pop are hidden first because the same root is reused for
                // every style.
                hideView(type4Layout);
                hideView(typeFiveLayout);
                hideView(comLayout);
                hideView(webView);
                render(pop, false);
            }
        }
    }

    /**
     * Resumes the web view that pauseWebView paused, asks for another pop for the tab, then shows
     * any pending after-login pop.
     */
    public void dismiss() {
        if (webView != null) {
            webView.resumeWebView();
        }
        refresh(false);
        showPopAfterLogin();
    }

    public void onResume() {
        resumed = true;
        showPopAfterLogin();
    }

    public void onPause() {
        resumed = false;
    }

    public void pauseWebView() {
        if (null != webView) webView.pauseWebView();
    }

    /**
     * Detaches the coupon loader and destroys the web view.
     */
    public void release() {
        if (wholeCouponLoader != null) {
            wholeCouponLoader.detach();
        }
        releaseWebView();
    }

    /**
     * Works like the after-login branch of refresh but skips the tab check; because render gets
     * true, the pop is not recorded.
     */
    public void show(@NonNull BengBengEntity bengBengEntity) {
        hideView(type4Layout);
        hideView(typeFiveLayout);
        hideView(comLayout);
        hideView(webView);
        render(bengBengEntity, true);
    }

    public boolean isNeedPopAfterLogin() {
        return needPopAfterLogin;
    }

    public void setNeedPopAfterLogin(boolean needPopAfterLogin) {
        this.needPopAfterLogin = needPopAfterLogin;
    }

    /**
     * Every branch hides the root. The ok and close paths also log events carrying the style type
     * and link URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bengbeng_ok:
                hideRoot();
                if (popData != null) {
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("type", popData.styleType);
                    params.put("url", popData.linkUrl);
                    StatisticsManager.getInstance().trackEventWithParams(root.getContext(), "bengbeng_popub_click", params);
                    Router.getInstance().open(v.getContext(), popData.linkUrl, null);
                }
                break;
            case R.id.iv_close:
            case R.id.bengbeng_cancel:
            case R.id.bengbeng_close:
                hideRoot();
                trackClosed();
                break;
            case R.id.bengbeng_img:
                hideRoot();
                if (popData != null) {
                    Router.getInstance().open(v.getContext(), popData.linkUrl, null);
                }
                break;
            // moreUrl stays null until bindWholeCoupon has run.
            case R.id.tv_getMore:
                Router.getInstance().open(root.getContext(), moreUrl);
                StatisticsManager.getInstance().trackEvent(root.getContext(), "popup_coupon_more");
                hideRoot();
                break;
        }
    }

    /**
     * fromLogin and popEntity are set first because showRoot reads them, possibly later from
     * asynchronous callbacks.
     */
    private void render(@NonNull BengBengEntity bengBengEntity, boolean isAfterLogin) {
        fromLogin = isAfterLogin;
        popEntity = bengBengEntity;
        popData = bengBengEntity.parse();
        if (popData == null) {
            hideRoot();
            return;
        }
        // Reset to visible because styles 2 and 3 hide some of these and the view is reused.
        divider.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        switch (popData.styleType) {
            case 1:
                showView(comLayout);
                showRoot();
                break;
            case 2:
                showView(comLayout);
                divider.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                showRoot();
                break;
            case 3:
                showView(comLayout);
                divider.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                okButton.setText("GO");
                showRoot();
                break;
            case 4:
                // Height is width times wh[1]/wh[0]. Example: a screen width of 1080 gives width
                // 950; with no size, height is 950*32/25 = 1216, capped at screen height minus
                // twice 80dp.
                int[] wh = StringUtils.getImageSize(popData.iconUrl);
                int width = StringUtils.getScreenWidth(root.getContext()) * 95 / 108;

                ViewGroup.LayoutParams lp = pictureImage.getLayoutParams();
                lp.width = width;
                if (wh != null) {
                    lp.height = width * wh[1] / wh[0];
                } else {
                    lp.height = width * 32 / 25;
                }
                int maxHeight = StringUtils.getScreenHeight(root.getContext()) - StringUtils.dpToPx(root.getContext(), 80.0F) * 2;
                if (lp.height > maxHeight) {
                    lp.height = maxHeight;
                }
                pictureImage.setLayoutParams(lp);
                // The root appears only after the bitmap arrives, so a failed load leaves the pop
                // hidden and unrecorded. The return below skips the text binding.
                Glide.with(root.getContext()).load(StringUtils.normalizeUrl(popData.iconUrl)).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        if (resource != null) {
                            showView(type4Layout);
                            pictureImage.setImageBitmap(resource);
                            showRoot();
                        }
                    }
                });
                return;
            case 5:
                // Only the coupon request's success callback can show the root; an API error or an
                // empty result leaves it hidden.
                reloadWholeCoupon();
                return;
            case 6:
                // Resets webLoaded so the page's custom-pop-show signal can reveal it; nothing is
                // shown here directly.
                if (null != webView) {
                    webLoaded = false;
                    webView.loadUrl(popEntity.getSchemeUrl());
                }
                return;
            default:
                break;
        }
        // 图标、标题、内容用于1~3及未知样式
        if (!StringUtils.isEmpty(popData.iconUrl)) {
            iconImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(root.getContext(), popData.iconUrl, iconImage);
        } else {
            iconImage.setVisibility(View.GONE);
        }
        titleView.setText(popData.title);
        contentView.setText(popData.content);

    }

    /**
     * Clears the flag before refresh, so each setNeedPopAfterLogin(true) leads to at most one
     * after-login refresh, and only while resumed.
     */
    private void showPopAfterLogin() {
        StatLog.logWithKey("p_webpop", "showPopAfterLogin");
        if (isNeedPopAfterLogin() && resumed) {
            StatLog.logWithKey("p_webpop", "needExecutePopAfterLogin");
            setNeedPopAfterLogin(false);
            refresh(true);
        }
    }

    /**
     * Detaches the delegate and removes the view from its parent before destroying it. The field
     * is then nulled, so later null checks skip the web view.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.clearCache(true);
            webView.setWebViewClientDelegate(null);
            final ViewGroup parent = ((ViewGroup) webView.getParent());
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroyWebView();
            webView = null;
        }
    }

    private void showView(View view) {
        if (null != view) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (null != view) {
            view.setVisibility(View.GONE);
        }
    }

    private void initWebView(View root) {
        webView = (CustomizationWebView) root.findViewById(R.id.wv_pop);
        Context context = this.root.getContext();
        if (context instanceof BaseActivity) {
            webHelper = new WebUrlHandler(((BaseActivity) context), 0);
        }
        // Returns the helper's result for every URL. Broker URLs with useType custom-pop also
        // drive the dialog: custom-pop-show reveals and reloads the pop page once, and
        // custom-pop-close hides it and opens the URL-decoded "url" field of the data JSON.
        webView.setShouldOverride(new CustomizationWebView.UrlOverrideHandler() {
            @Override
            public boolean shouldOverrideUrl(String url) {
                if (webHelper != null) {
                    boolean result = webHelper.handleUrl(url);
                    if (webHelper.isBrokerHost()) {
                        String useType = webHelper.getUseType();
                        String scheme = webHelper.getScheme();
                        String data = webHelper.getData();
                        if (!TextUtils.isEmpty(useType) && "custom-pop".equals(useType) && scheme != null) {
                            String popUrl = null;
                            switch (scheme) {
                                case "custom-pop-show":
                                    if (!webLoaded) {
                                        showWebView();
                                        webLoaded = true;
                                        webView.loadUrl(popEntity.getSchemeUrl());
                                    }
                                    break;
                                case "custom-pop-close":
                                    closePop();
                                    try {
                                        if (data != null) {
                                            popUrl = new JSONObject(data).optString("url");
                                            popUrl = URLDecoder.decode(popUrl, "utf-8");
                                            Router.getInstance().open(BengBengPopView.this.root.getContext(), popUrl);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    return result;
                }
                return false;
            }
        });
    }

    private void closePop() {
        hideRoot();
    }

    private void showWebView() {
        if (null != webView) {
            root.setBackground(null);
            webView.setVisibility(View.VISIBLE);
            showRoot();
        }
    }

    /**
     * Wires the style 5 coupon list. Both child clicks and item clicks reach useCoupon only for
     * items whose status is "2".
     */
    private void initViews(View root) {
        typeFiveLayout = (ConstraintLayout) root.findViewById(R.id.bengbeng_type5);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        couponAdapter = BengbengCouponAdapter.createV2();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.root.getContext()));
        couponAdapter.setChildClickListener(createOperationListener());
        couponAdapter.setItemClickListener(createCouponClickListener());
        recyclerView.setAdapter(couponAdapter);
        bgImage = (ImageView) root.findViewById(R.id.iv_bg);
        fgImage = (ImageView) root.findViewById(R.id.iv_fg);
        getMoreButton = (TextView) root.findViewById(R.id.tv_getMore);
        getMoreButton.setOnClickListener(this);
        ImageView closeImage = (ImageView) root.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
    }

    private ClickableAdapter.ChildClickListener<BengBengCouponEntity> createOperationListener() {
        return new ClickableAdapter.ChildClickListener<BengBengCouponEntity>() {
            @Override
            public void onChildClick(final View view, @NonNull final BengBengCouponEntity item) {
                if (view == null) {
                    return;
                }
                int id = view.getId();
                // Only the tv_operation child triggers use; clicks on other children are ignored.
                if (id == R.id.tv_operation && "2".equals(item.getStatus())) {
                    useCoupon(item);
                }
            }
        };
    }

    /**
     * Opens the coupon's scheme URL, logs the coupon id with position popup, then hides the
     * dialog.
     */
    private void useCoupon(@NonNull final BengBengCouponEntity item) {
        Router.getInstance().open(root.getContext(), item.getSchemeUrl());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("position", "popup");
        map.put("coupon_id", item.getId());
        StatisticsManager.getInstance().trackEventWithParams(root.getContext(), "couponcenter_touse_cli", map);
        hideRoot();
    }

    private ClickableAdapter.ItemClickListener<BengBengCouponEntity> createCouponClickListener() {
        return new ClickableAdapter.ItemClickListener<BengBengCouponEntity>() {
            @Override
            public void onItemClick(@NonNull final BengBengCouponEntity item) {
                if ("2".equals(item.getStatus())) {
                    useCoupon(item);
                }
            }
        };
    }

    private void loadWholeCoupon() {
        wholeCouponLoader = new MainPresenter<BengBengWholeCouponEntity, Void>() {
            @Override
            protected Observable<HttpResult<BengBengWholeCouponEntity>> fetch(ApiService service, Void param) {
                return service.getCouponActivities();
            }
        };
        wholeCouponLoader.setCallback(new BasePresenter.Callback2<BengBengWholeCouponEntity,  Void>() {
            @Override
            public void onSuccess(BengBengWholeCouponEntity bengBengWholeCouponEntity, Void aVoid) {
                // Makes the style 5 layout visible, but the root stays hidden until
                // bindWholeCoupon has both images.
                if (bengBengWholeCouponEntity != null && !bengBengWholeCouponEntity.isEmpty()) {
                    typeFiveLayout.setVisibility(View.VISIBLE);
                    bindWholeCoupon(bengBengWholeCouponEntity);
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e,  Void v) {
            }
        });
    }

    /**
     * The front image is requested only after the back image arrives, and nothing is bound until
     * both are ready. The coupons, button text and moreUrl therefore appear together with the
     * root, and a failed image leaves the pop hidden.
     */
    private void bindWholeCoupon(final BengBengWholeCouponEntity wholeCoupon) {
        Glide.with(root.getContext()).load(StringUtils.normalizeUrl(wholeCoupon.getBackImg())).asBitmap().into(
                new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(final Bitmap backBmp, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        if (backBmp != null) {
                            Glide.with(root.getContext()).load(StringUtils.normalizeUrl(wholeCoupon.getFrontImg())).asBitmap().into(
                                    new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                        @Override
                                        public void onResourceReady(final Bitmap fontBmp, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                            if (fontBmp != null) {
                                                bgImage.setImageBitmap(backBmp);
                                                fgImage.setImageBitmap(fontBmp);
                                                couponAdapter.setItems(wholeCoupon.getCoupons());
                                                moreUrl = wholeCoupon.getSchemeUrl();
                                                getMoreButton.setText(wholeCoupon.getBtnText());
                                                StatisticsManager.getInstance().trackEvent(root.getContext(), "popup_coupon_open");
                                                showRoot();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }

    /**
     * Recording happens here rather than when the pop is polled, so a pop counts against its
     * display limit only once it has actually been made visible.
     */
    private void showRoot() {
        if (!fromLogin) {
            BengBengPopManager.getInstance().recordPopShown(popEntity);
        }
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding records nothing; only showRoot updates the manager.
     */
    private void hideRoot() {
        root.setVisibility(View.GONE);
    }

    private void reloadWholeCoupon() {
        if (wholeCouponLoader != null) {
            wholeCouponLoader.request();
        }
    }

    /**
     * Logs only when a pop has been parsed.
     */
    private void trackClosed() {
        if (popData != null) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("type", popData.styleType);
            params.put("url",popData.linkUrl);
            StatisticsManager.getInstance().trackEventWithParams(root.getContext(), "bengbeng_popub_click_closed", params);
        }
    }
}
