package com.meldadex.code.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.DomesticCityFragment;
import com.meldadex.code.activity.fragment.ForeignCityFragment;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.eventbus.HotelCityChooseEvent;
import com.meldadex.code.entity.wrapper.CityGroupModel;
import com.meldadex.code.entity.wrapper.CityParseWrapper;
import com.meldadex.code.entity.wrapper.CityTabWrapper;
import com.meldadex.code.task.LoadCityTask;
import com.meldadex.code.util.ResponseParser;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 选择城市: 国内/海外两个tab. 参数 flag=1 (启动流程: 选完进入首页), isChange=false (只把城市以type回传给频道页),
 * hotel (酒店目的地: 回传HotelCityChooseEvent); 其余情况切换当前城市并返回RESULT_OK.
 */
public class ChooseCityActivity extends BaseActivity implements LoadCityTask.LoadCityListener {
    private int flag;
    private boolean isChange;
    private int type;
    private boolean hotel;
    private TabLayout tabLayout;
    private CityParseWrapper wrapper;

    /**
     * Hotel mode: the choice goes back as a HotelCityChooseEvent, not as an activity result.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChooseCityActivity.class);
        intent.putExtra("hotel", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        flag = getIntent().getIntExtra("flag", 0);
        // Defaults to true, so without the extra the chosen city becomes the current city.
        isChange = getIntent().getBooleanExtra("isChange", true);
        type = getIntent().getIntExtra("type", 0);
        hotel = getIntent().getBooleanExtra("hotel", false);
        ((TextView) findViewById(R.id.header_txt_title)).setText(R.string.choose_city_title);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.choose_city_tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // 先显示缓存的城市列表, 再请求最新的
        String cached = new FilesObjectStore<String>(hotel ? "allHotelCityCacheV6.1" : "allCityCacheV6.1").load(this);
        // A cached copy that fails to parse is skipped. The network load below runs either way.
        if (cached != null) {
            try {
                showCities(ResponseParser.parseCityData(new JSONObject(cached)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The location is refreshed when stale before its current value is handed to the city
        // load.
        LocationHelper2.getInstance().locateIfStale();
        new LoadCityTask(this).setListener(this).load(LocationHelper2.getInstance().getLocation(), hotel);
    }

    @Override
    public void onLoaded(final CityParseWrapper result) {
        // The listener may be called off the main thread. Views are changed only on it, and the
        // result is dropped once the screen is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null && !isFinishing()) {
                    showCities(result);
                }
            }
        });
    }

    private void showCities(CityParseWrapper result) {
        if (result == null) {
            return;
        }
        wrapper = result;
        // This keeps the user's tab when the cached list is replaced by the loaded one. With no
        // tabs yet, -1 becomes 0.
        int selected = Math.max(tabLayout.getSelectedTabPosition(), 0);
        // Tabs are added unselected, and one is then selected explicitly. That selection fires
        // onTabSelected, which builds the fragment.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(tabName(result.domesticTab, R.string.city_tab_domestic)), false);
        // There is a foreign tab only when the oversea data has any grid or item group. Otherwise
        // the whole tab bar is hidden.
        boolean hasForeign = result.overseaTab.getCityGridsWrapper().size() + result.overseaTab.getCityItemsWrapper().size() > 0;
        if (hasForeign) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName(result.overseaTab, R.string.city_tab_foreign)), false);
        }
        tabLayout.setVisibility(hasForeign ? View.VISIBLE : View.GONE);
        // Clamped to the last tab. For example, a saved position 1 with only the domestic tab
        // present (count 1) selects index 0.
        tabLayout.getTabAt(Math.min(selected, tabLayout.getTabCount() - 1)).select();
    }

    private String tabName(CityTabWrapper tab, int defaultName) {
        return StringUtils.isEmpty(tab.getTabName()) ? getString(defaultName) : tab.getTabName();
    }

    private void showTab(int position) {
        if (wrapper == null) {
            return;
        }
        CityBean location = LocationHelper2.getInstance().getCity();
        Fragment fragment;
        // Position 0 is always domestic because that tab is added first.
        if (position == 0) {
            DomesticCityFragment domestic = DomesticCityFragment.newInstance();
            domestic.setData(location, wrapper.domesticTab, !wrapper.domesticTab.getCityItemsWrapper().isEmpty());
            fragment = domestic;
        } else {
            // 海外城市按组平铺: 组名行(id为-1)后跟该组城市
            ArrayList<CityBean> cities = new ArrayList<>();
            // Grid groups come before item groups in the flat list. Each group starts with its
            // name row.
            for (CityGroupModel group : wrapper.overseaTab.getCityGridsWrapper()) {
                cities.add(new CityBean(group.getName(), -1, 0));
                cities.addAll(group.getList());
            }
            for (CityGroupModel group : wrapper.overseaTab.getCityItemsWrapper()) {
                cities.add(new CityBean(group.getName(), -1, 0));
                cities.addAll(group.getList());
            }
            Bundle args = new Bundle();
            args.putParcelableArrayList("array", cities);
            args.putParcelable("data", location);
            fragment = new ForeignCityFragment();
            fragment.setArguments(args);
        }
        // State loss is allowed so that cities arriving after the state is saved do not throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.choose_city_container, fragment).commitAllowingStateLoss();
    }

    /**
     * 选中城市; 未定位到的城市(null)不处理
     */
    public void onCityChosen(CityBean city) {
        if (city == null) {
            return;
        }
        // Only one mode applies: hotel first, then a plain hand-back by type, and only otherwise a
        // change of the current city.
        if (hotel) {
            EventBus.getDefault().post(new HotelCityChooseEvent(city));
        } else if (!isChange) {
            EventBus.getDefault().post(new AbstractObject<>(type, city));
        } else {
            CityManager.getInstance().setCurrentCity(this, city);
            LocationHelper2.getInstance().setCityJudged(true);
            // In the startup flow (flag 1) the home screen is opened instead of returning
            // RESULT_OK.
            if (flag == 1) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                setResult(RESULT_OK);
            }
        }
        // Every non-null choice closes the screen, whatever the mode.
        finish();
    }
}
