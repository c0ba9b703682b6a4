/*
 * Builds the hotel search header of a list: a banner carousel, a destination, check-in and
 * check-out dates, up to four star-level radio buttons and a hotel-name box. bindData copies a
 * NewHotelHeadViewModel into these views. The click handlers and the keyboard search action read
 * that same stored model later, so these actions do nothing until a non-null model is bound.
 * search gathers the city, dates, typed keywords and checked star level, logs them as one
 * statistics event and opens HotelSearchActivity with them. Each star button carries its
 * HotelStarLevelEntity as a view tag, which is how a checked button is turned back into its value.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.ChooseCityActivity;
import com.meldadex.code.activity.HotelSearchActivity;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewHotelHeadViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.HotelStarLevelEntity;
import com.meldadex.code.retrofitok.responseEntity.NewHotelItemEntity;
import com.meldadex.code.util.ActivityNavigator;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.autoBanner.Banner;
import com.meldadex.code.widget.autoBanner.listener.BannerClickListener;
import com.meldadex.code.widget.autoBanner.loader.BannerImageLoader;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索预定view
 */

public class HotelHeadHolder extends BaseViewHolder<NewHotelHeadViewModel> implements View.OnClickListener, BannerClickListener {
    /**
     * Its label comes from the model on each bind. The button and the keyboard search action both
     * end in search().
     */
    private final TextView searchButton;
    /**
     * Taken from the item view once in the constructor and used for launching screens and logging
     * events.
     */
    private final Context context;
    private final TextView cityText, checkInText, checkOutText, durationText;// 入住离开酒店日期
    private final Banner banner;
    private final RadioGroup starGroup;
    private final RadioButton star1Button;
    private final RadioButton star2Button;
    private final RadioButton star3Button;
    private final RadioButton star4Button;
    private final EditText hotelNameEdit;

    /**
     * Replaced by every bindData call, including with null. onClick, search and updateStarLevels
     * all check it before use.
     */
    private NewHotelHeadViewModel headViewModel;
    // banner列表
    private List<NewHotelItemEntity> bannerList;

    /**
     * Only feeds the banner_id value of the banner click event: "1" when true, "2" otherwise.
     */
    private final boolean fromHomePage;

    public HotelHeadHolder(View itemView, boolean fromHomePage) {
        super(itemView);
        this.fromHomePage = fromHomePage;
        this.context = itemView.getContext();
        cityText = (TextView) itemView.findViewById(R.id.tv_destination);
        checkInText = (TextView) itemView.findViewById(R.id.tv_checkInTime);
        checkOutText = (TextView) itemView.findViewById(R.id.tv_checkOutTime);
        durationText = (TextView) itemView.findViewById(R.id.tv_duration);
        banner = (Banner) itemView.findViewById(R.id.banner);
        //轮播切换间隔3000ms
        banner.setDelayTime(3000);

        starGroup = (RadioGroup) findViewById(R.id.rg_level);
        star1Button = (RadioButton) findViewById(R.id.rb_1);
        star2Button = (RadioButton) findViewById(R.id.rb_2);
        star3Button = (RadioButton) findViewById(R.id.rb_3);
        star4Button = (RadioButton) findViewById(R.id.rb_4);
        hotelNameEdit = (EditText) findViewById(R.id.et_hotelName);
        // The IME search action runs the same search as the button, and any other editor action
        // only hides the keyboard. Returning true in both cases marks the action as handled, so
        // the framework's default handling for it does not run.
        hotelNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                } else {
                    KeyboardUtil.hideKeyboard(itemView.getContext(), hotelNameEdit);
                }
                return true;
            }
        });
        itemView.findViewById(R.id.ll_destination).setOnClickListener(this);
        itemView.findViewById(R.id.ll_timeCheckIn).setOnClickListener(this);
        itemView.findViewById(R.id.ll_timeCheckOut).setOnClickListener(this);
        searchButton = (TextView) itemView.findViewById(R.id.tv_findHotel);
        searchButton.setOnClickListener(this);
    }

    /**
     * A null model is stored and the method returns early. The views keep what an earlier bind put
     * there, but the click handlers stop responding.
     */
    public void bindData(NewHotelHeadViewModel headViewModel) {
        this.headViewModel = headViewModel;
        if (this.headViewModel == null) {
            return;
        }
        bannerList = this.headViewModel.getBannerList();
        // Banner URLs are collected in list order, so banner index i maps back to
        // bannerList.get(i) in onBannerClick.
        if (bannerList != null && bannerList.size() > 0) {
            List<String> imageUrlList = new ArrayList<>();
            for (NewHotelItemEntity bannerEntity : bannerList) {
                imageUrlList.add(bannerEntity.getObjectPic());
            }
            // start shows the images and startAutoPlay begins the timed paging. The loader casts
            // each path back to String because setImages was given strings.
            banner.setImages(imageUrlList).setImageLoader(new BannerImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    ImageLoader.getInstance().displayWithPlaceholder(context, (String) path, imageView);
                }
            }).setOnBannerClickListener(this).start().startAutoPlay();
        } else {
            // An empty banner list is stored as null, so onBannerClick and setAutoPlaying treat it
            // as absent. The banner is restarted with no images so that pictures from an earlier
            // bind are cleared.
            bannerList = null;
            banner.setImages(new ArrayList<String>()).start();
        }

        updateStarLevels();

        searchButton.setText(headViewModel.getSearchButtonName());
        cityText.setText(headViewModel.getCityName());
        checkInText.setText(headViewModel.getCheckInTime());
        checkOutText.setText(headViewModel.getCheckOutTime());
        durationText.setText(headViewModel.getTotalStayTime());
    }

    /**
     * Shows as many star buttons as there are levels and hides the rest. For example, three levels
     * make rb_1 to rb_3 visible, bound to levels 0 to 2, and hide rb_4. A null or empty list, or
     * one with more than four entries, matches no case and leaves all four buttons as they were.
     */
    private void updateStarLevels() {
        if (headViewModel != null) {
            List<HotelStarLevelEntity> starLevels = headViewModel.getHotelStarts();
            if (starLevels != null && starLevels.size() > 0) {
                switch (starLevels.size()) {
                    case 1:
                        star1Button.setVisibility(View.VISIBLE);
                        star2Button.setVisibility(View.GONE);
                        star3Button.setVisibility(View.GONE);
                        star4Button.setVisibility(View.GONE);
                        bindStarLevel(starLevels, 0, star1Button);
                        break;
                    case 2:
                        star1Button.setVisibility(View.VISIBLE);
                        star2Button.setVisibility(View.VISIBLE);
                        star3Button.setVisibility(View.GONE);
                        star4Button.setVisibility(View.GONE);
                        bindStarLevel(starLevels, 0, star1Button);
                        bindStarLevel(starLevels, 1, star2Button);
                        break;
                    case 3:
                        star1Button.setVisibility(View.VISIBLE);
                        star2Button.setVisibility(View.VISIBLE);
                        star3Button.setVisibility(View.VISIBLE);
                        star4Button.setVisibility(View.GONE);
                        bindStarLevel(starLevels, 0, star1Button);
                        bindStarLevel(starLevels, 1, star2Button);
                        bindStarLevel(starLevels, 2, star3Button);
                        break;
                    case 4:
                        star1Button.setVisibility(View.VISIBLE);
                        star2Button.setVisibility(View.VISIBLE);
                        star3Button.setVisibility(View.VISIBLE);
                        star4Button.setVisibility(View.VISIBLE);
                        bindStarLevel(starLevels, 0, star1Button);
                        bindStarLevel(starLevels, 1, star2Button);
                        bindStarLevel(starLevels, 2, star3Button);
                        bindStarLevel(starLevels, 3, star4Button);
                        break;
                }
            }
        }
    }

    /**
     * A null entry leaves the button's earlier text, check state and tag untouched. The tag set
     * here is what getStarValue reads back when searching.
     */
    private void bindStarLevel(List<HotelStarLevelEntity> starLevels, int index, RadioButton button) {
        HotelStarLevelEntity starLevel = starLevels.get(index);
        if (starLevel != null) {
            button.setText(starLevel.getName());
            button.setChecked(starLevel.isDefault());
            button.setTag(starLevel);
        }
    }

    /**
     * Both date rows open the same calendar, seeded with the model's current check-in and
     * check-out times.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_destination:
                ChooseCityActivity.launch(context);
                break;
            case R.id.ll_timeCheckIn:
            case R.id.ll_timeCheckOut:
                if (headViewModel != null) {
                    ActivityNavigator.getInstance().openCalendar(context, headViewModel.getCheckInTime(), headViewModel.getCheckOutTime());
                }
                break;
            case R.id.tv_findHotel:
                search();
                break;
        }
    }

    private void search() {
        if (headViewModel != null) {
            String starValue = null;
            // getCheckedRadioButtonId returns -1 when no button is checked. That matches no case
            // and leaves starValue null, so the search and its event carry no star value.
            switch (starGroup.getCheckedRadioButtonId()) {
                case R.id.rb_1:
                    starValue = getStarValue(star1Button);
                    break;
                case R.id.rb_2:
                    starValue = getStarValue(star2Button);
                    break;
                case R.id.rb_3:
                    starValue = getStarValue(star3Button);
                    break;
                case R.id.rb_4:
                    starValue = getStarValue(star4Button);
                    break;
            }
            Editable editable = hotelNameEdit.getText();
            // The keyword is trimmed, so a name made only of spaces becomes an empty string rather
            // than null.
            String hotelName = editable != null ? editable.toString().trim() : null;
            // LinkedHashMap keeps the keys in insertion order for the event. A null keyword or
            // star value is stored as a null entry.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("city", headViewModel.getCityId());
            params.put("startdt", headViewModel.getCheckInTime());
            params.put("enddt", headViewModel.getCheckOutTime());
            params.put("keywords", hotelName);
            params.put("starlevel", starValue);
            StatisticsManager.getInstance().trackEventWithParams(context, "hotel_findhotel_cli", params);
            // The same star value and keyword that were logged are passed on, together with the
            // model's hotel-equity flag.
            HotelSearchActivity.start(context, headViewModel.HasHotelEquity(), headViewModel.getCheckInTime(), headViewModel.getCheckOutTime(), headViewModel.getCityId(), starValue, hotelName);
        }
    }

    /**
     * Returns null when the button has no HotelStarLevelEntity tag, for example when bindStarLevel
     * skipped a null entry for it.
     */
    private String getStarValue(RadioButton button) {
        String star = null;
        Object tag = button.getTag();
        if (tag instanceof HotelStarLevelEntity) {
            HotelStarLevelEntity levelEntity = (HotelStarLevelEntity) tag;
            star = levelEntity.getValue();
        }

        return star;
    }

    /**
     * position is the banner index and is used directly on bannerList, relying on the one-to-one
     * order set up in bindData. A null list, as after an empty bind, makes the click do nothing.
     */
    @Override
    public void onBannerClick(int position) {
        if (bannerList != null) {
            NewHotelItemEntity bannerEntity = bannerList.get(position);
            if (bannerEntity != null) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // Logged as a string, for example "0" for the first banner.
                map.put("banner_order", String.valueOf(position));
                map.put("url", bannerEntity.getReScheme());
                map.put("banner_id", fromHomePage ? "1" : "2");
                StatisticsManager.getInstance().trackEventWithParams(itemView.getContext(), "hotel_banner_cli", map);
                Router.getInstance().open(itemView.getContext(), bannerEntity.getReScheme());
            }
        }
    }

    /**
     * Starts or stops the carousel's timed paging on request. It does nothing when the last bind
     * had no banners.
     */
    public void setAutoPlaying(boolean autoPlaying) {
        if (bannerList != null && bannerList.size() > 0) {
            if (autoPlaying) {
                banner.startAutoPlay();
            } else {
                banner.stopAutoPlay();
            }
        }
    }
}
