/*
 * Builds and fills one "meal guide" card made of a title, a subtitle, an optional count label and
 * three fixed cells, each with an image, a title and a second line of text. The private
 * constructor inflates the layout once and caches each cell's views, and obtain either builds a
 * new holder or recovers one from a recycled view's tag. bindData copies a MealRaiderCollection
 * into the cached views. onClick reads the same stored collection, so a card must be bound before
 * it can handle a click.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.MealRaider;
import com.meldadex.code.entity.MealRaiderCollection;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;
import com.meldadex.code.manager.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：餐食攻略
 */
public class MealRaiderHolder implements View.OnClickListener {

    /**
     * The last collection bound. bindData compares against it to skip repeat binds, and onClick
     * reads its items and scheme URLs.
     */
    private MealRaiderCollection collection;
    public View rootView;
    private TextView titleView;
    private TextView viceTitleView;
    /**
     * Holds three maps, one per cell, each keyed by view ID. Index 0 uses the "1"-suffixed IDs
     * found from the root. Indexes 1 and 2 use the same un-suffixed IDs, so bindData must pick the
     * ID set by index.
     */
    private List<SparseArray<View>> subViewMaps = new ArrayList<>(5);
    private TextView moreView;

    /**
     * Looks up every child view once here so that binding never searches the view tree again.
     */
    private MealRaiderHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(
               R.layout.item_meal_raider, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.item_meal_raider_title);
        viceTitleView = (TextView) rootView.findViewById(R.id.item_meal_raider_vice_title);
        moreView = (TextView) rootView.findViewById(R.id.item_meal_txt_more);
        //初始化子选项
        SparseArray<View> subViewMap = new SparseArray<>(5);
        subViewMap.put(R.id.item_meal_raider_sub_img1, rootView.findViewById(R.id.item_meal_raider_sub_img1));
        subViewMap.put(R.id.item_meal_raider_txt_sub_title1, rootView.findViewById(R.id.item_meal_raider_txt_sub_title1));
        subViewMap.put(R.id.item_meal_raider_sub_txt_content1, rootView.findViewById(R.id.item_meal_raider_sub_txt_content1));
        subViewMaps.add(subViewMap);

        // Cells two and three reuse the same child IDs, so their views are found within each
        // cell's own root. A lookup from rootView would return only the first match.
        View subRoot = rootView.findViewById(R.id.item_meal_ll_cell2);
         subViewMap = new SparseArray<>(5);
        subViewMap.put(R.id.item_meal_raider_sub_img, subRoot.findViewById(R.id.item_meal_raider_sub_img));
        subViewMap.put(R.id.item_meal_raider_txt_sub_title, subRoot.findViewById(R.id.item_meal_raider_txt_sub_title));
        subViewMap.put(R.id.item_meal_raider_sub_txt_content, subRoot.findViewById(R.id.item_meal_raider_sub_txt_content));
        subViewMaps.add(subViewMap);

        View subRoot3 = rootView.findViewById(R.id.item_meal_ll_cell3);
        subViewMap = new SparseArray<>(5);
        subViewMap.put(R.id.item_meal_raider_sub_img, subRoot3.findViewById(R.id.item_meal_raider_sub_img));
        subViewMap.put(R.id.item_meal_raider_txt_sub_title, subRoot3.findViewById(R.id.item_meal_raider_txt_sub_title));
        subViewMap.put(R.id.item_meal_raider_sub_txt_content, subRoot3.findViewById(R.id.item_meal_raider_sub_txt_content));
        subViewMaps.add(subViewMap);

        //初始化点击事件
        rootView.findViewById(R.id.item_meal_ll_cell1).setOnClickListener(this);
        subRoot.setOnClickListener(this);
        subRoot3.setOnClickListener(this);
        // A click on the card outside the three cells reaches onClick with the root's ID and falls
        // to the default branch. The tag is what obtain reads back when the view is recycled.
        rootView.setOnClickListener(this);
        rootView.setTag(this);
    }

    /**
     * A non-null view is cast straight from its tag, so it must be a rootView created by this
     * class. Otherwise the cast fails or returns null.
     */
    public static MealRaiderHolder obtain(View v, ViewGroup container) {
        if(v == null){
            return new MealRaiderHolder(container);
        }else{
            return (MealRaiderHolder) v.getTag();
        }
    }

    public void bindData(Context context, MealRaiderCollection collection) {
        // The check uses reference equality. Rebinding the same object is skipped even if its
        // fields have changed since the last bind, while a new but equal object is bound again.
        if(collection == null || this.collection == collection)
            return;
        this.collection = collection;
        titleView.setText(collection.itemTitle);
        viceTitleView.setText(collection.itemViceTitle);

        // An empty or null countStr hides the label entirely with GONE rather than showing blank
        // text.
        if(TextUtils.isEmpty(collection.countStr)){
            moreView.setVisibility(View.GONE);
        }else{
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(collection.countStr);
        }

        SparseArray<View> subViewMap = subViewMaps.get(0);
        // itemData must hold at least three entries, because indexes 0 to 2 are read with no size
        // check. A shorter list throws before the later cells are filled.
        MealRaider mealRaider = collection.itemData.get(0);
        ImageLoader.getInstance().displayImage(context,
                mealRaider.picUrl, (ImageView) subViewMap.get(R.id.item_meal_raider_sub_img1));
        ((TextView) subViewMap.get(R.id.item_meal_raider_txt_sub_title1)).setText(mealRaider.title);
        ((TextView) subViewMap.get(R.id.item_meal_raider_sub_txt_content1)).setText(mealRaider.viceTitle);

        // With i at 1 and 2, this fills cells two and three from the un-suffixed maps at the
        // matching indexes.
        for(int i = 1; i < 3; i++) {
            subViewMap = subViewMaps.get(i);
            mealRaider = collection.itemData.get(i);
            ImageLoader.getInstance().displayImage(context,
                    mealRaider.picUrl, (ImageView) subViewMap.get(R.id.item_meal_raider_sub_img));
            ((TextView) subViewMap.get(R.id.item_meal_raider_txt_sub_title)).setText(mealRaider.title);
            ((TextView) subViewMap.get(R.id.item_meal_raider_sub_txt_content)).setText(mealRaider.viceTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Each cell opens its item's scheme URL and logs a value made of the 1-based cell number,
        // a comma and the URL. For example, the second cell logs "2," followed by its URL.
        switch (v.getId()) {
            case R.id.item_meal_ll_cell1:
                Router.getInstance().open(v.getContext(), collection.itemData.get(0).schemeUrl, null);
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(),"reserve_meal_strategy_click","1,"+collection.itemData.get(0).schemeUrl);
                break;
            case R.id.item_meal_ll_cell2:
                Router.getInstance().open(v.getContext(), collection.itemData.get(1).schemeUrl, null);
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(),"reserve_meal_strategy_click","2,"+collection.itemData.get(1).schemeUrl);
                break;
            case R.id.item_meal_ll_cell3:
                Router.getInstance().open(v.getContext(), collection.itemData.get(2).schemeUrl, null);
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(),"reserve_meal_strategy_click","3,"+collection.itemData.get(2).schemeUrl);
                break;
            default:
                // Only the whole-card click uses the collection's own scheme URL, and it records
                // no statistics event.
                Router.getInstance().open(v.getContext(), collection.schemeUrl, null);
                break;
        }
    }
}
