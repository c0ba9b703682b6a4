/*
 * Base for detail screens built on a web view activity: it wires the shared header buttons,
 * switches the header between a transparent and an opaque look as the page scrolls, binds the
 * star-rating view, formats price text and reports the like state on exit. initViews finds the
 * header views by id, so it must run after a layout holding them is set. The scroll callback reads
 * getContentHeight once to find where the header turns opaque. The like state comes in through
 * onCountChanged from the star view bound in updateStarRating, and onDestroy reads it to decide
 * whether a BookEvent is posted.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.MyScrollView;
import com.meldadex.code.view.StarView;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDetailActivity extends CommonWebViewActivity implements
        CountCallback, CustomizationWebView.WebViewClientDelegate, MyScrollView.ScrollViewListener {


    ImageView backImg;
    ImageView shareImg;
    View praiseLayout;
    View headerLine;
    public String sourcePage;
    protected LoadingView pageLoadingView;
    /**
     * Last like state reported by the star view through onCountChanged; onDestroy posts a
     * BookEvent only while it is 0.
     */
    int liked;
    /**
     * Scroll offset past which the header turns opaque; 0 means not measured yet, so the next
     * scroll event fills it from getContentHeight.
     */
    public int scrollRange;
    public int titleHeight;
    /**
     * Tracks the header's current look; updateHeaderStyle compares against it so images and
     * backgrounds are reset only on a real change.
     */
    public boolean headerTransparent = true;
    TextView enshrineNumber;
    String detailId;
    /**
     * position and type start at -1 and go into the BookEvent unchanged if never set; type also
     * picks the page id in updateStarRating.
     */
    int position = -1;
    int type = -1;
    private StarView starView;
    int pageFlag = 0;

    public void initViews() {

        praiseLayout = findViewById(R.id.layout_head_praise);
        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        shareImg = (ImageView) findViewById(R.id.share_img);
        shareImg.setOnClickListener(this);

        starView = (StarView) findViewById(R.id.sku_star_view);

        headerLine = findViewById(R.id.header_line);
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.common_myScrollView);
        // The scroll view may be absent from a layout; without it no scroll events arrive and the
        // header keeps its initial style.
        if (scrollView != null) {
            scrollView.setScrollViewListener(this);
        }
        enshrineNumber = (TextView) findViewById(R.id.detail_enshrine_number);
        pageLoadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_img) {
            StatisticsManager.getInstance().trackEvent(this, "Details_Return");

            // When sourcePage is set, HomeActivity is opened before this screen finishes; with no
            // sourcePage the screen just finishes.
            if (!TextUtils.isEmpty(sourcePage)) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void handleShareData(String url, String data, String page) {
        super.handleShareData(url, data, page);
    }

    public abstract int getContentHeight();

    @Override
    public void onScrollOffsetChanged(int l, int t, int oldl, int oldt) {

        // Example: scrollRange 600 and titleHeight 96 keep the header transparent up to t = 504
        // and make it opaque from t = 505. If getContentHeight returns 0, the measurement is tried
        // again on the next event.
        if (scrollRange == 0) {
            scrollRange = getContentHeight();
            titleHeight = (int) getResources().getDimension(R.dimen.title_height);
        }

        if (t + titleHeight > scrollRange) {
            updateHeaderStyle(false);
        } else {
            updateHeaderStyle(true);
        }
    }

    /**
     * @param transparent 头部透明
     */
    private void updateHeaderStyle(boolean transparent) {
        // Because headerTransparent starts true, the first request for a transparent header does
        // nothing; only a switch to opaque triggers the first redraw.
        if (transparent == headerTransparent) return;

        if (transparent) {
            shareImg.setImageResource(R.drawable.selector_share_icon);
            backImg.setImageResource(R.drawable.common_icon_back_normal_transparent);
            praiseLayout.setBackgroundResource(R.color.transparent);
            headerLine.setVisibility(View.INVISIBLE);
        } else {
            shareImg.setImageResource(R.drawable.topic_share_click_drawable);
            backImg.setImageResource(R.drawable.common_icon_back);
            praiseLayout.setBackgroundResource(R.color.white);
            headerLine.setVisibility(View.VISIBLE);
        }
        headerTransparent = transparent;
    }


    public void updateStarRating(int like_num, int orderId) {
        // Page id is 14 by default and 15 when type is 1. This activity is passed as the
        // CountCallback, so like changes come back to onCountChanged.
        int pageId = 14;
        if (type == 1) {
            pageId = 15;
        }
        starView.bind(this, orderId, pageId, detailId, like_num, this);
    }


    public void setPriceText(TextView textView, String newPrice, String marketPrice) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(newPrice)) {
            // -1 means no split point: the whole price is shown in priceNumberSize and the builder
            // stays unused. Empty newPrice leaves the TextView untouched.
            int index = StringUtils.findPriceSplitIndex(newPrice);
            if (-1 == index) {
                SpannableString spannableString = new SpannableString(newPrice);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.priceNumberSize));
                spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                // With a split index of, say, 3, the first three characters get priceNumberSize
                // and the rest follows after two spaces.
                String temp = newPrice.substring(0, index);
                builder.append(temp);
                AbsoluteSizeSpan sizeSpan_small = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.priceNumberSize));
                builder.setSpan(sizeSpan_small, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                temp = newPrice.substring(index, newPrice.length());
                builder.append("  ").append(temp);

                if (!TextUtils.isEmpty(marketPrice)) {

                    // The market price gets the yuan suffix and a full-length strikethrough, then
                    // is appended after three spaces.
                    marketPrice += getResources().getString(R.string.yuan);
                    SpannableString ss = new SpannableString(marketPrice);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    ss.setSpan(strikethroughSpan, 0, marketPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append("   ").append(ss);
                }

                // Builder offsets match newPrice up to index because the prefix was appended
                // first. So this span sets everything from the split point to the end, spaces and
                // market price included, to dimen10sp.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dimen10sp));
                builder.setSpan(sizeSpan, index, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(builder);

            }
        }
    }


    @Override
    public void onPageLoaded(WebView view, String url, boolean success) {
        if (isFinishing()) {
            return;
        }

        // Only failures are handled here; a successful load leaves pageLoadingView as it is.
        if (!success) {
            pageLoadingView.showNotFound();
        }
    }

    @Override
    protected void onDestroy() {
        starView.clearListener();
        // A BookEvent with status 0 is posted only when the last reported like state is 0; any
        // other state posts nothing.
        if (liked == 0) {
            BookEvent bookEvent = new BookEvent();
            bookEvent.position = position;
            bookEvent.id = detailId;
            bookEvent.status = liked;
            bookEvent.type = type;
            EventBus.getDefault().post(bookEvent);
        }
        super.onDestroy();
    }

    @Override
    public void onCountChanged(int isLiked) {

        // The tracked flag is the inverse of isLiked: (1 + 1) % 2 = 0 and (0 + 1) % 2 = 1. It is
        // sent after type and detailId, separated by commas.
        liked = isLiked;
        StatisticsManager.getInstance().trackEventWithPosition(this, "Details_Like", type + "," + detailId
                + "," + (liked + 1) % 2, 1);
    }


}
