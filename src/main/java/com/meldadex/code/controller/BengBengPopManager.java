/*
 * Fetches pop settings for the current city, filters each tab's pops against display records kept
 * in a JSON preferences file, and fills a fresh BengBengPopCache that views poll. Pop type "0"
 * stays eligible until it is recorded once, type "1" until it is recorded on the same calendar
 * day, and type "2" follows the period model's hasPoppedUpOnce and allowPop rules. The flow is
 * loadTabs, then the asynchronous onTabsLoaded, then getPopForTab and recordPopShown from the
 * view. Until a load completes the cache is null and getPopForTab returns null.
 */
package com.meldadex.code.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.JsonPrefs;
import com.meldadex.code.entity.DialogIsShowByLoginEntity;
import com.meldadex.code.entity.bengbeng.BengBengMutiTimeModel;
import com.meldadex.code.entity.bengbeng.BengBengOneTimeModel;
import com.meldadex.code.entity.bengbeng.BengBengPeriodTimeModel;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.AllBengBengTabsEntity;
import com.meldadex.code.retrofitok.responseEntity.BengBengEntity;
import com.meldadex.code.retrofitok.responseEntity.BengBengTabEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.image.CityManager;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * desc: 请求各Tab的气泡数据，并按弹出类型（一次、每天、周期）记录已显示的气泡
 */

public class BengBengPopManager {
    private static BengBengPopManager sInstance;
    private List<BengBengTabEntity> tabs;
    private BengBengEntity afterLogin;
    private final SimpleDateFormat dateFormat;
    private BengBengPopCache popCache;
    private final JsonPrefs storage;
    private BengBengOneTimeModel oneTimeModel;
    private BengBengMutiTimeModel multiTimeModel;
    private BengBengPeriodTimeModel periodModel;
    /**
     * Passes the city id both to getAppPopups and back to the success callback.
     */
    private MainPresenter<AllBengBengTabsEntity, String> tabsLoader = new MainPresenter<AllBengBengTabsEntity, String>() {
        @Override
        protected Observable<HttpResult<AllBengBengTabsEntity>> fetch(ApiService apiService, String cityId) {
            return apiService.getAppPopups(cityId);
        }
    };

    /**
     * Lazily created singleton; the lock and the second null check stop two threads from each
     * building an instance.
     */
    public static BengBengPopManager getInstance() {
        if (sInstance == null) {
            synchronized (BengBengPopManager.class) {
                if (sInstance == null) {
                    sInstance = new BengBengPopManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The error callback does nothing, so a failed load leaves tabs, afterLogin and popCache as
     * they were.
     */
    private BengBengPopManager() {
        tabsLoader.setCallback(new BasePresenter.Callback2<AllBengBengTabsEntity, String>() {
            @Override
            public void onSuccess(AllBengBengTabsEntity allBengBengTabsEntity, String cityId) {
                onTabsLoaded(allBengBengTabsEntity);
            }

            @Override
            public void onApiError(@NonNull ApiException e, String s) {

            }
        });
        // All three display records live in this one preferences file, under key_one_time,
        // key_multi_time and key_period.
        storage = new JsonPrefs(MeldaDexApplication.getInstance(), "bengbeng_data");
        // Day strings in this pattern are compared as text in isMultiTimeShown, so only the
        // calendar date matters, not the time of day.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public void loadTabs() {
        tabsLoader.requestWith(CityManager.getInstance().getCurrentCityIdString(MeldaDexApplication.getInstance()));
    }

    /**
     * A null or empty response keeps the previous cache. Otherwise a new cache replaces the old
     * one, so every tab's shown flag and queue start over.
     */
    private void onTabsLoaded(AllBengBengTabsEntity allTabs) {
        if (allTabs == null || allTabs.isEmpty()) {
            return;
        }
        tabs = allTabs.getTabs();
        afterLogin = allTabs.getAfterLogins();
        popCache = new BengBengPopCache();
        // Models are reloaded from storage on each response, so records saved by recordPopShown
        // since the last load take effect.
        loadOneTimeModel();
        loadMultiTimeModel();
        loadPeriodModel();
        popCache.initTabs(tabs);
        for (BengBengTabEntity tab : tabs) {
            String tabId = tab.getTabId();
            if (tabId == null) {
                continue;
            }
            List<BengBengEntity> pops = tab.getPops();
            if (null == pops || pops.size() == 0) {
                continue;
            }
            // Collects this tab's pops in server order, keeping only those that have not reached
            // their display limit. Null entries and pops of any other type are dropped.
            ArrayList<BengBengEntity> onePops = new ArrayList<>();
            for (BengBengEntity pop : pops) {
                if (pop == null) {
                    continue;
                }
                if ("0".equals(pop.getPopType())) {
                    if (!isOneTimeShown(pop.getId())) {
                        onePops.add(pop);
                    }
                    //多次
                } else if ("1".equals(pop.getPopType())) {
                    if (!isMultiTimeShown(pop.getId())) {
                        onePops.add(pop);
                    }
                    //周期
                } else if ("2".equals(pop.getPopType())) {
                    if (!isPeriodBlocked(pop)) {
                        onePops.add(pop);
                    }
                }
            }
            // The event is posted once for each tab with a non-empty pop list, even when every pop
            // in it was filtered out.
            popCache.putTabPops(tabId, onePops);
            org.greenrobot.eventbus.EventBus.getDefault().post(new DialogIsShowByLoginEntity());
        }
    }

    /**
     * Returns null before any load has completed, after the tab has already given out a pop, or
     * when its queue is empty. A pop returned here has already been removed from the queue.
     */
    public BengBengEntity getPopForTab(String tabId) {
        if (popCache == null) {
            return null;
        }
        BengBengEntity pop = popCache.pollPop(tabId);
        if (null == pop) {
            return null;
        }
        //只返回仍在Tab列表中的Tab的气泡
        if (tabs != null && tabId != null) {
            boolean isTabExist = false;
            for (BengBengTabEntity tab : tabs) {
                if (null != tab && tabId.equals(tab.getTabId())) {
                    isTabExist = true;
                    break;
                }
            }
            if (!isTabExist) {
                return null;
            }

        } else {
            return null;
        }
        return pop;
    }

    /**
     * Only the record for the pop's own type is updated, and it is saved at once, so the next
     * onTabsLoaded filters this pop out.
     */
    public void recordPopShown(BengBengEntity pop) {
        if ("0".equals(pop.getPopType())) {
            recordOneTime(pop.getId());
        } else if ("1".equals(pop.getPopType())) {
            recordMultiTime(pop.getId());
        } else if ("2".equals(pop.getPopType())) {
            recordPeriod(pop.getId());
        }
    }

    public void markTabShown(String tabId) {
        if (popCache != null) {
            popCache.markTabShown(tabId);
        }
    }


    /**
     * Null until a response containing an after-login pop has been loaded.
     */
    @Nullable
    public BengBengEntity getAfterLogin() {
        return afterLogin;
    }

    /**
     * A null id counts as shown, so pops without an id are never queued.
     */
    private boolean isOneTimeShown(String id) {
        if (id == null) {
            return true;
        }
        if (oneTimeModel == null) {
            loadOneTimeModel();
        }
        if (null == oneTimeModel || oneTimeModel.getIds().size() == 0) {
            return false;
        }
        return oneTimeModel.getIds().contains(id);
    }

    private boolean isMultiTimeShown(String id) {
        if (id == null) {
            return true;
        }
        if (null == multiTimeModel) {
            loadMultiTimeModel();
        }
        if (null == multiTimeModel || multiTimeModel.getIds().size() == 0) {
            return false;
        }
        String cacheDateStr = multiTimeModel.getDateStr();
        if (cacheDateStr == null) {
            return false;
        }
        // When the stored day is not today, the stored record is replaced by an empty one stamped
        // with today, so every type "1" pop becomes eligible again on a new day.
        String todayStr = formatToday();
        if (cacheDateStr.equals(todayStr)) {
            return multiTimeModel.getIds().contains(id);
        } else {
            storage.remove("key_multi_time");
            multiTimeModel = BengBengMutiTimeModel.getEmptyModel(todayStr);
            storage.save(multiTimeModel, "key_multi_time");
            return false;
        }

    }

    /**
     * A pop that was never recorded is always allowed; after its first display, the model's
     * allowPop decides.
     */
    private boolean isPeriodBlocked(@NonNull BengBengEntity pop) {
        if (null == periodModel) {
            loadPeriodModel();
        }
        if (null != periodModel && periodModel.hasPoppedUpOnce(pop.getId())) {
            return !periodModel.allowPop(pop);
        }
        return false;
    }

    private String formatToday() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Loads the model lazily in case recording happens before any tab load.
     */
    private void recordOneTime(String id) {
        if (null == oneTimeModel) {
            loadOneTimeModel();
        }
        if (null != oneTimeModel) {
            oneTimeModel.add(id);
            storage.save(oneTimeModel, "key_one_time");
        }
    }

    private void recordMultiTime(String id) {
        if (null == multiTimeModel) {
            loadMultiTimeModel();
        }
        if (null != multiTimeModel) {
            multiTimeModel.add(id);
            storage.save(multiTimeModel, "key_multi_time");
        }
    }

    private void recordPeriod(String id) {
        if (null == periodModel) {
            loadPeriodModel();
        }
        if (null != periodModel) {
            periodModel.update(id);
            storage.save(periodModel, "key_period");
        }
    }

    private void loadOneTimeModel() {
        oneTimeModel = storage.load(BengBengOneTimeModel.class, "key_one_time");
        if (null == oneTimeModel) {
            oneTimeModel = new BengBengOneTimeModel();
        }
    }

    /**
     * A fresh model is stamped with today, so the first record counts toward the current day.
     */
    private void loadMultiTimeModel() {
        multiTimeModel = storage.load(BengBengMutiTimeModel.class, "key_multi_time");
        if (null == multiTimeModel) {
            multiTimeModel = BengBengMutiTimeModel.getEmptyModel(formatToday());
        }
    }

    private void loadPeriodModel() {
        periodModel = storage.load(BengBengPeriodTimeModel.class, "key_period");
        if (null == periodModel) {
            periodModel = new BengBengPeriodTimeModel();
        }
    }
}
