/*
 * Lets the user preview filters on one image and pass the chosen result on to the broadcast
 * preparation screen. The image path and broadcast fields arrive as extras from start and survive
 * recreation through the saved-state bundle. onCreate must register the filter options before
 * building the views and the renderer, because both read filterOptions.b. Tapping a thumbnail
 * applies the matching filter to the preview. Confirm hands the image file name to gpuImageView.a
 * with this activity as the GPUImageView.c listener, and c(resultPath) forwards that path with the
 * stored fields to CommunityLiveBroadCastPrepare.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.FilterImageAdapter;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.manager.StatisticsManager;

import java.io.File;

import org.filter.a.e;
import org.filter.gpuimage.GPUImageView;

public class CommunityLiveBroadcastImageFilterActivity extends BaseActivity implements PageCallback, GPUImageView.c {
    String[] tags;
    String defaultCatalogId;
    String liveBroadcastUrl;
    String chatId;
    String imagePath;
    String inputText;
    FrameLayout fragmentContainer;
    /**
     * Holds the elapsedRealtime of the last accepted confirm tap. Any further tap within 1000 ms
     * of it is ignored.
     */
    long lastClickTime;

    /**
     * tags and defaultCatalogId are added only when non-null or non-empty, so onCreate reads null
     * for them otherwise. The screen starts for a result under request code 4096.
     */
    public static void start(Activity activity, String[] publicNames, String defaultCatalogId,
                              String liveBroadcastUrl, String imagePath, String chatId) {
        Intent intent = new Intent(activity, CommunityLiveBroadcastImageFilterActivity.class);
        Bundle bundle = new Bundle();
        if (publicNames != null) intent.putExtra("tags", publicNames);
        if (!TextUtils.isEmpty(defaultCatalogId)) intent.putExtra("defaultCatalogId", defaultCatalogId);
        intent.putExtras(bundle);
        intent.putExtra("liveBroadcastUrl", liveBroadcastUrl);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("chatId", chatId);
        activity.startActivityForResult(intent, 4096);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // A fresh launch reads the intent extras. A recreated instance reads the same key names
        // that onSaveInstanceState writes, so both methods must keep those keys in step.
        if (savedInstanceState == null) {
            tags = getIntent().getStringArrayExtra("tags");
            defaultCatalogId = getIntent().getStringExtra("defaultCatalogId");
            liveBroadcastUrl = getIntent().getStringExtra("liveBroadcastUrl");
            imagePath = getIntent().getStringExtra("imagePath");
            chatId = getIntent().getStringExtra("chatId");
        } else {
            tags = savedInstanceState.getStringArray("tags");
            defaultCatalogId = savedInstanceState.getString("defaultCatalogId");
            liveBroadcastUrl = savedInstanceState.getString("liveBroadcastUrl");
            imagePath = savedInstanceState.getString("imagePath");
            chatId = savedInstanceState.getString("chatId");
        }
        // 设置滤镜效果
        setupFilterOptions();
        // initViews creates filterAdapter and sizes filterBitmaps, and initRenderer uses both, so
        // these two calls cannot swap.
        initViews();
        loadImage();
        initRenderer();
    }

    private void loadImage() {
        // Any failure here is only printed, and onCreate goes on to set up the renderer with the
        // same imagePath.
        try {
            gpuImageView.setImage(new File(imagePath));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The order of these calls fixes each option's index in filterOptions.b. initRenderer renders
     * thumbnails by that index and onPositionSelected looks options up by adapter position. Index 0
     * is treated as the unfiltered entry in both places.
     */
    private void setupFilterOptions() {
        filterOptions.a("normal", e.b.YF_NORMAL);
        filterOptions.a("FILTER11", e.b.YF_FILTER11);
        filterOptions.a("FILTER1", e.b.YF_FILTER10);
        filterOptions.a("FILTER2", e.b.YF_FILTER9);
        filterOptions.a("FILTER3", e.b.YF_FILTER8);
        filterOptions.a("FILTER4", e.b.YF_FILTER7);
        filterOptions.a("FILTER5", e.b.YF_FILTER6);
        filterOptions.a("FILTER6", e.b.YF_FILTER5);
        filterOptions.a("FILTER7", e.b.YF_FILTER4);
        filterOptions.a("FILTER8", e.b.YF_FILTER3);
        filterOptions.a("FILTER9", e.b.YF_FILTER2);
        filterOptions.a("FILTER10", e.b.YF_FILTER1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("tags", tags);
        outState.putString("defaultCatalogId", defaultCatalogId);
        outState.putString("liveBroadcastUrl", liveBroadcastUrl);
        outState.putString("imagePath", imagePath);
        outState.putString("chatId", chatId);
    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        TextView headerTitleView = (TextView) findViewById(R.id.header_txt_title);
        headerTitleView.setText(getPageTitle());
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        gpuImageView.setRatio(1f);

        findViewById(R.id.live_broadcast_btn_confirm).setOnClickListener(this);

        RecyclerView filterRecyclerView = (RecyclerView) findViewById(R.id.fragment_filter_recycler);
        filterRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(layoutManager);
        filterAdapter = new FilterImageAdapter(getResources().getStringArray(R.array.filterNames));
        filterAdapter.setListener(this);
        // The array gets one slot per registered option. initRenderer hands it to the adapter and
        // writes slot 0 into it.
        filterBitmaps = new Bitmap[filterOptions.b.size()];
        filterRecyclerView.setAdapter(filterAdapter);
    }

    @Override
    protected String getPageTitle() {
        title = getString(R.string.title_live_broadcast);
        return title;
    }

    private org.filter.gpuimage.a_2 imageRenderer;
    private FilterImageAdapter filterAdapter;
    private GPUImageView gpuImageView;
    private org.filter.gpuimage.b currentFilter;
    private e.a_2 filterOptions = new e.a_2();
    private Bitmap[] filterBitmaps;

    /**
     * The callback registered here fills thumbnail 0 from imageRenderer.d() on the thread that
     * runs the callback. It then starts a background thread that builds the filter for each index
     * from 1 up, renders it, and posts the bitmap to the adapter. Indices from 1 up reach the
     * adapter only through updateFilterItem and are not stored in filterBitmaps.
     */
    private void initRenderer() {
        imageRenderer = new org.filter.gpuimage.a_2(this);
        filterAdapter.setBitmaps(filterBitmaps);
        imageRenderer.a(160, 160);
        imageRenderer.a(new org.filter.gpuimage.a_2.c() {
            @Override
            public void a() {
                filterBitmaps[0] = imageRenderer.d();
                filterAdapter.updateBitmap(filterBitmaps[0], 0);
                new Thread() {
                    public void run() {
                        // The loop renders one thumbnail per remaining option, which is 11 with
                        // the current option list. Background priority keeps that work from
                        // competing with the UI thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        for (int i = 1; i < filterOptions.b.size(); i++) {
                            e.b option = filterOptions.b.get(i);
                            // The YF_FILTER11 entry takes its thumbnail from YF_FILTER4, while
                            // selecting it in onPositionSelected applies YF_FILTER11 itself.
                            if (option == e.b.YF_FILTER11) {
                                option = e.b.YF_FILTER4;
                            }
                            org.filter.gpuimage.b filter = e.a(CommunityLiveBroadcastImageFilterActivity.this, option);
                            imageRenderer.a(filter);
                            Bitmap bitmap = imageRenderer.c();
                            updateFilterItem(i, bitmap);
                        }
                    }
                }.start();
            }
        });

        imageRenderer.a(new File(imagePath));
    }

    /**
     * The render loop calls this from its worker thread, so the adapter update is posted to the UI
     * thread. The parameters are final so the Runnable can capture them.
     */
    private void updateFilterItem(final int position, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                filterAdapter.updateBitmap(bitmap, position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_broadcast_btn_confirm) {
            long currentTime = SystemClock.elapsedRealtime();
            // Worked example: taps at 5000 ms and 5600 ms give a gap of 600, so the second tap is
            // dropped. A tap at 6100 ms gives a gap of 1100 from the last accepted tap and goes
            // through.
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            // Only the file name is passed, without its directory, together with the fixed
            // "meldadex" string and this activity as the GPUImageView.c argument.
            String name = new File(imagePath).getName();
            gpuImageView.a("meldadex", name, this);
            StatisticsManager.getInstance().trackEventWithPosition(this, "LIVEGR-poster-filter", filterAdapter.selectedPosition + "", 1);
        } else if (id == R.id.header_left_back) {
            // The header back button and onBackPressed both set result code 1. The caller can tell
            // that apart from RESULT_OK (-1) and RESULT_CANCELED (0).
            setResult(1);
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }


    @Override
    public void onPositionSelected(int position) {
        // Any other position indexes filterOptions.b directly, so adapter order must match
        // registration order. For example, position 2 resolves to YF_FILTER10.
        if (position == 0) {
            applyFilter(new org.filter.gpuimage.b());
        } else {
            applyFilter(e.a(this, filterOptions.b.get(position)));
        }
        gpuImageView.a();
    }

    /**
     * gpuImageView.a() is called right away by onPositionSelected and again 100 ms after the filter
     * is set here.
     */
    private void applyFilter(org.filter.gpuimage.b filter) {
        // setFilter is skipped only when the same object is passed twice. Position 0 always builds
        // a new object, so choosing it always re-sets the filter.
        if (currentFilter == null || currentFilter != filter) {
            currentFilter = filter;
            gpuImageView.setFilter(currentFilter);
        }

        gpuImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpuImageView.a();
            }
        }, 100);
    }

    /**
     * resultPath takes the place of the original imagePath. inputText stays null until a RESULT_OK
     * carrying an "input" extra has come back through onActivityResult.
     */
    @Override
    public void c(String resultPath) {
        // 跳转到 CommunityLiveBroadCastPrepare.java 页面
        CommunityLiveBroadCastPrepare.start(this, tags, defaultCatalogId, liveBroadcastUrl, resultPath, chatId, inputText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED passes the cancel on to this screen's caller and closes this screen too.
        // RESULT_OK keeps the screen open and remembers the returned text, so the next confirm
        // hands it back to CommunityLiveBroadCastPrepare.
        if (requestCode == 4096 && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK) {
            if (data != null) inputText = data.getStringExtra("input");
        }
    }
}
