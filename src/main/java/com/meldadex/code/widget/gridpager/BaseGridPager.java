/*
 * A FrameLayout widget that splits a list of items into pages of GridViews inside a ViewPager,
 * with an optional row of page dots below. The constructors read the XML attributes first, then
 * inflate the layout that uses them. setData() is the single entry point that resizes the pager,
 * slices the data into per-page adapters, swaps the pager's pages and rebuilds the dots and page
 * listeners. Cells come from the subclass's createViewHolder(), and clicks travel from the holder
 * to GridItemAdapter's listener, which is this widget, and then to the external
 * OnItemClickListener. currentPage is shared between setData's listener and the dot listener, so
 * the order in which those listeners are added matters.
 */
package com.meldadex.code.widget.gridpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldadex.code.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：gridview封装的ViewPager控件，自适应加载item
 */

public abstract class BaseGridPager<D, VH extends GridItemViewHolder<D>> extends FrameLayout implements OnItemClickListener<D> {
    /**
     * Defaults give 4 columns and 8 items per page, which is two full rows.
     */
    private static final int COLUMNS = 4;
    private static final int PAGE_SIZE = 8;
    private static final int DEFAULT_BACKGROUND = android.R.color.white;
    private static final int DOT_COLOR = Color.WHITE;
    static final int SELECTED_DOT_RES = R.drawable.shape_dot_selected;
    static final int NORMAL_DOT_RES = R.drawable.shape_dot_normal;
    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    LinearLayout dotLayout;
    private GridPagerAdapter pagerAdapter;
    private OnItemClickListener<D> itemClickListener;

    // A) 对外可配的属性，都可以通过xml设置
    private List<D> datas = new ArrayList<>(); //保存数据列表

    private int pageSize;       // 分页大小
    private int pageCount;      //页的数量
    private int dotGravityMode; //点的位置配置，0=left, 1=center, 2=right
    private boolean showDots;   //是否显示dot
    int selectedDotRes; //选中的drawable
    int normalDotRes;   //未选中的dot
    private int itemLayoutRes; //item layout对应的资源id
    private int paddingLeft; // padding
    private int paddingRight; // padding
    private int paddingTop; // padding
    private int paddingBottom; // padding
    private int dotPadding; // dot padding
    private int dotBackgroundColor; // dot的背景色
    private int pageBackgroundRes; //分页的背景色
    private int pagePadding; // page padding

    // B) 私有变量，主要用于数据缓存
    private final List<GridView> gridViews = new ArrayList<>();  //GridView的数据列表
    /**
     * Read by the dot listener as the previously selected page, and updated by the listener that
     * setData adds after it.
     */
    int currentPage = 0; // 选中的page 下标
    private int columns = 0;
    /**
     * Top plus bottom pagePadding, added to the row heights when the pager height is computed.
     */
    private int pagePaddingHeight;
    /**
     * Holds a pixel height only when the item layout's root declares an exact height; match_parent
     * or wrap_content give the negative LayoutParams constants instead.
     */
    private int itemHeight;

    public BaseGridPager(Context context) {
        this(context, null, 0);
    }

    public BaseGridPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be loaded before setupViews(), because setupViews reads the page background,
     * page padding, item layout and dot settings.
     */
    public BaseGridPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        setupViews(context);
    }

    /**
     * 解析xml设置，作为可定制化参数
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // With a null AttributeSet, as from the one-argument constructor, every getter below
        // returns its default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseGridPager);
        // 下标对应R.styleable.BaseGridPager中属性的顺序
        pageSize = ta.getInteger(R.styleable.BaseGridPager_pageSize, PAGE_SIZE);
        columns = ta.getInteger(R.styleable.BaseGridPager_columns, COLUMNS);
        showDots = ta.getBoolean(R.styleable.BaseGridPager_showDots, true);
        selectedDotRes = ta.getResourceId(R.styleable.BaseGridPager_selectedDotRes, SELECTED_DOT_RES);
        normalDotRes = ta.getResourceId(R.styleable.BaseGridPager_normalDotRes, NORMAL_DOT_RES);
        itemLayoutRes = ta.getResourceId(R.styleable.BaseGridPager_itemLayoutRes, R.layout.item_view);
        dotGravityMode = ta.getInt(R.styleable.BaseGridPager_dotGravityMode, 1);
        paddingLeft = ta.getDimensionPixelOffset(R.styleable.BaseGridPager_paddingLeft, 0);
        paddingRight = ta.getDimensionPixelOffset(R.styleable.BaseGridPager_paddingRight, 0);
        paddingTop = ta.getDimensionPixelOffset(R.styleable.BaseGridPager_paddingTop, 0);
        paddingBottom = ta.getDimensionPixelOffset(R.styleable.BaseGridPager_paddingBottom, 0);
        // -1 is a sentinel meaning "not set"; in that case the dot row uses the four separate
        // padding attributes instead.
        dotPadding = ta.getDimensionPixelOffset(R.styleable.BaseGridPager_dotPadding, -1);
        dotBackgroundColor = ta.getColor(R.styleable.BaseGridPager_dotBackgroundColor, DOT_COLOR);
        pageBackgroundRes = ta.getResourceId(R.styleable.BaseGridPager_pageBackgroundRes, DEFAULT_BACKGROUND);
        pagePadding = ta.getDimensionPixelOffset(R.styleable.BaseGridPager_pagePadding, 0);
        ta.recycle();
    }

    private void setupViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The layout is attached to this FrameLayout, so root is this view itself.
        View root = inflater.inflate(R.layout.vp_gridview, this, true);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        viewPager.setBackgroundResource(pageBackgroundRes);
        viewPager.setPadding(pagePadding, pagePadding, pagePadding, pagePadding);
         // The width matches the parent and the height wraps content until setData() sets an
         // explicit height.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The item layout is inflated only to read its declared height. Passing this as the parent
        // with attach=false makes the root's layout params get built rather than left null.
        View itemView=inflater.inflate(itemLayoutRes, this, false);
        itemHeight=itemView.getLayoutParams().height;
        pagePaddingHeight=2*pagePadding;
        viewPager.setLayoutParams(params);
        dotLayout = (LinearLayout) root.findViewById(R.id.ll_dot);
        // Any dotGravityMode other than 0, 1 or 2 leaves the dot layout's gravity as inflated.
        if (dotGravityMode == 0) {
            dotLayout.setGravity(Gravity.START);
        } else if (dotGravityMode == 1) {
            dotLayout.setGravity(Gravity.CENTER);
        } else if (dotGravityMode == 2) {
            dotLayout.setGravity(Gravity.END);
        }
        if (dotPadding != -1) {
            dotLayout.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
        } else {
            dotLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        dotLayout.setBackgroundColor(dotBackgroundColor);
    }

    /**
     * @param list 注意顺序，会直接影响下标
     */
    public void setData(List<D> list) {
        // Empty or null input hides the whole widget and drops the previous data, so a later call
        // with the same old list is not skipped as equal.
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            datas.clear();
            return;
        }
        // List.equals compares elements in order, so the same items in the same order skip the
        // whole rebuild.
        if (datas !=null && datas.equals(list))
            return;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The height is recalculated only when the item count changes. Example with pageSize 8,
        // columns 4, itemHeight 100 and pagePadding 10: 10 items coming from 0 gives ceil(8/4)=2
        // rows, so 2*100+20=220. 5 items give 5/4+1=2 rows, also 220. 3 items give 1 row, so 120.
        // Growing from 8 or more items to more than 8 keeps the existing full-page height.
        if (needsHeightAdjust()) {
            int oldSize = datas.size();
            int newSize = list.size();
            if (oldSize != newSize) {
                int pageHeightLines;
                //如果是超过大于一页，则之前没有数据或者仅有一页数据，需要更新布局的高度
                if (newSize > pageSize) {
                    if (oldSize < pageSize) {
                        pageHeightLines = (int) Math.ceil((float) pageSize / columns);
                        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                        layoutParams.height = pageHeightLines * itemHeight+ pagePaddingHeight;
                        viewPager.setLayoutParams(layoutParams);
                    }
                } else {
                    int size = newSize % columns == 0 ? newSize / columns : newSize / columns + 1;
                    pageHeightLines = (int) Math.ceil(size);
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = pageHeightLines * itemHeight+ pagePaddingHeight;
                    viewPager.setLayoutParams(layoutParams);
                }
            }
        }

        datas.clear();
        datas.addAll(list);
        // For example, 10 items with pageSize 8 give ceil(1.25)=2 pages.
        pageCount = (int) Math.ceil(datas.size() * 1.0 / pageSize);
        // Earlier GridViews are dropped here; the pager adapter keeps its own list until
        // updateGridViews() replaces it below.
        gridViews.clear();
        //1.填充ViewPager的数据适配器
        currentPage = 0;
        int size = datas.size();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(columns);
            // Stops the edge glow when a short page is scrolled vertically.
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);

            List<D> items;
            // The last page takes the remainder: with 10 items it is subList(8, 10), which holds 2
            // items. GridItemAdapter copies the slice, so the datas.clear() in a later call does
            // not empty existing pages.
            if (i == pageCount - 1) {
                //最后一页
                items = datas.subList(pageSize * i, size);
            } else {
                items = datas.subList(pageSize * i, (i + 1) * pageSize);
            }

            GridItemAdapter adapter = new GridItemAdapter(items, itemLayoutRes);
            gridView.setAdapter(adapter);
            gridViews.add(gridView);

            //在适配器中处理点击事件
            adapter.setListener(this);
        }

        // Removes both the dot listener and the currentPage listener left by the previous call, so
        // repeated setData() calls do not stack listeners.
        viewPager.clearOnPageChangeListeners();
        if (dotLayout.getChildCount() > 0)
            dotLayout.removeAllViews();
        //2.更新pagerAdapter
        if (pagerAdapter == null) {
            pagerAdapter = new GridPagerAdapter(gridViews);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateGridViews(gridViews);
        }
        // Returns to the first page, which matches currentPage = 0 and the first dot that
        // addDots() marks as selected.
        viewPager.setCurrentItem(0);
        //3.显示dots
        if (showDots && pageCount > 1) {
            addDots();
        }
        // This listener is added after the dot listener. ViewPager calls listeners in the order
        // they were added, so the dot listener still sees the old currentPage when it clears the
        // previous dot.
        viewPager.addOnPageChangeListener(new SimplePageListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    /**
     * 默认需要根据加载内容的多少来重新设置布局的高度，子类可以根据情况选择是否需要自定义重写
     */
    protected boolean needsHeightAdjust() {
        return true;
    }

    /**
     * Inflates one dot per page, marks them all as normal, and then marks dot 0 as selected. Child
     * index i is page i, which relies on setData() having emptied dotLayout first. On a page
     * change, the dot at the old currentPage is reset and the dot at the new position is selected.
     */
    private void addDots() {
        for (int i = 0; i < pageCount; i++) {
            View dot = inflater.inflate(R.layout.dot, null);
            dotLayout.addView(dot);
            ImageView iv = (ImageView) dotLayout.getChildAt(i).findViewById(R.id.v_dot);
            iv.setImageResource(normalDotRes);
        }
        ImageView iv = (ImageView) dotLayout.getChildAt(0).findViewById(R.id.v_dot);
        iv.setImageResource(selectedDotRes);
        viewPager.addOnPageChangeListener(new SimplePageListener() {
            @Override
            public void onPageSelected(int position) {
                ImageView iv = (ImageView) dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot);
                iv.setImageResource(normalDotRes);
                iv = (ImageView) dotLayout.getChildAt(position).findViewById(R.id.v_dot);
                iv.setImageResource(selectedDotRes);
            }
        });
    }

    @Override
    public void onItemClick(D data) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<D> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击事件，对于item点击，不直接监听GridView，每次填充item的时候，使用GridItemAdapter封装监听器，
     * 点击时把对应的数据回调出来。
     */
    private class GridItemAdapter extends BaseAdapter {
        private OnItemClickListener<D> listener;
        private final List<D> datas = new ArrayList<>();
        @LayoutRes
        private int layoutRes; //布局资源

        private GridItemAdapter(List<D> datas, @LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            this.datas.addAll(datas);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position within the page doubles as the item id, so ids repeat across pages.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder<D> holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                // The subclass supplies the holder, and it is created once per inflated cell view
                // rather than once per bind.
                holder = createViewHolder(convertView);
                holder.setListener(listener);
                convertView.setTag(holder);
            } else {
                holder = (GridItemViewHolder<D>) convertView.getTag();
            }

            D data = datas.get(position);
            if (holder != null)
                holder.bindData(data);
            return convertView;
        }

        private void setListener(OnItemClickListener<D> listener) {
            this.listener = listener;
        }

    }

    /**
     * @return 创建ItemViewHolder
     */
    @NonNull
    protected abstract VH createViewHolder(View itemView);

    public List<D> getDatas() {
        return datas;
    }

    /**
     * Keeps its own copy of the GridView list. instantiateItem() adds the prebuilt GridView and
     * returns that same object as the page key, so isViewFromObject() is an identity check.
     */
    private class GridPagerAdapter extends PagerAdapter {
        private List<GridView> gridViews = new ArrayList<>();

        private GridPagerAdapter(List<GridView> gridViews) {
            this.gridViews.addAll(gridViews);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
            container.removeView((GridView) item);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }

        @Override
        public int getCount() {
            return gridViews == null ? 0 : gridViews.size();
        }

        public void updateGridViews(List<GridView> datas) {
            gridViews.clear();
            gridViews.addAll(datas);
            notifyDataSetChanged();
        }
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is rebuilt from fresh GridView objects in setData(), so each old key is
            // reported as gone, which forces the ViewPager to destroy and re-instantiate all pages
            // after notifyDataSetChanged().
            return POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * A no-op base listener, so the anonymous listeners above override only onPageSelected().
     */
    class SimplePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
