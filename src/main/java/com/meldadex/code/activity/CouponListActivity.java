/*
 * Hosts two coupon tabs in a view pager, a coupon list and a free-coupon list. onCreate picks the
 * starting tab from an isMember flag or from a deep-link index, records a tab event, and shows a
 * rules icon that opens the usage-rules dialog. The icon is shown only on the coupon tab, and each
 * tab change records an event with that tab's title.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.CouponFragment;
import com.meldadex.code.activity.fragment.CouponFreeFragment;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.base.BaseLiveViewPagerActivtiy;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.BackToDetailEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LinksCache;

import org.greenrobot.eventbus.EventBus;

public class CouponListActivity extends BaseLiveViewPagerActivtiy {

    private DialogFragmentWithFragment rulesDialog;
    private Bundle rulesArgs;
    private PrefsStore configStore;
    @Override
    protected String getPageTitle() {
       title = "券包";
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Members start on the free-coupon tab (1) and others on the coupon tab (0). A deep-link
        // index below can override this.
        if (getIntent().getBooleanExtra("isMember", false)) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        Uri data = getIntent().getData();
        if (data != null) {
            String index = data.getQueryParameter("index");
            if (index != null) {
                // A non-numeric index keeps the default tab. The posted event runs only when
                // the link carries an index.
                try {
                    viewPager.setCurrentItem(Integer.parseInt(index));
                } catch (NumberFormatException e) {
                    // keep the default tab
                }
                EventBus.getDefault().post(new BackToDetailEntity());
            }
        }
        StatisticsManager.getInstance().trackEventWithValue(this,"RS_MY_coupon_tab_clk","促销卡券");
        rightIcon.setImageResource(R.drawable.invitation_info);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageTitle = "";
                // Page 0 is the coupon tab and page 1 the free-coupon tab, matching the order in
                // bindAdapter. Other positions record an empty title.
                switch(position){
                    case 0:
                        pageTitle = getString(R.string.coupon);
                        ViewUtils.setGone(false,rightIcon);
                        break;
                    case 1:
                        pageTitle = getString(R.string.free_coupon);
                        ViewUtils.setGone(true,rightIcon);
                        break;
                }
                StatisticsManager.getInstance().trackEventWithValue(CouponListActivity.this,"RS_MY_coupon_tab_clk",pageTitle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onTabTitleViewCreated(TextView middleText) {
        middleText.setTextSize(17);
        middleText.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void bindAdapter(ViewPageLiveFragmentAdapter adapter) {
        // The titles array lists the free-coupon title first, so the coupon page takes index 1 and
        // the free page index 0.
        String[] titles = new String[]{
                getString(R.string.free_coupon),
                getString(R.string.coupon)};

        // Each page title takes its array entry when the empty check on a null string passes, and
        // null otherwise.
        String brandTitle = StringUtils.isEmpty((String) null) ?
                titles[1] : null;
        String freeTitle = StringUtils.isEmpty((String) null) ?
                titles[0] : null;

        // Adding the pages in this order places CouponFragment at position 0 and
        // CouponFreeFragment at position 1.
        adapter.addPage("PARTY", CouponFragment.class, null,brandTitle);
        adapter.addPage("BOOK", CouponFreeFragment.class, null,freeTitle);
    }

    @Override
    protected void onTabsReady() {
        // With a limit of 1 and only two pages, the page that is not visible stays alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.header_right_icon:
                // As on the coupon screen, the icon is disabled for two seconds so repeat taps
                // cannot add the reused rules dialog twice.
                rightIcon.setEnabled(false);
                if(rulesArgs == null){
                    rulesArgs = new Bundle();
                }
                if(configStore == null){
                    configStore = new PrefsStore(this, "config");
                }
                String couponRules = LinksCache.getInstance().loadUrls(this).couponRules;
                rulesArgs.putString("url", couponRules);
                rulesArgs.putString("title",getString(R.string.coupon_usage_rules));
                rulesArgs.putString("icon","http://static.example/sku/rule@3x.png");
                if(rulesDialog == null){
                    rulesDialog = new DialogFragmentWithFragment();
                }
                rulesDialog.setArguments(rulesArgs);
                getSupportFragmentManager().beginTransaction().add(rulesDialog, "couponRules").commitAllowingStateLoss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rightIcon.setEnabled(true);
                    }
                },2000);
                break;
        }
    }
}
