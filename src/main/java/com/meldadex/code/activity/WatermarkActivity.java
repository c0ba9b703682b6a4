/*
 * Lets the user switch a watermark on or off and pick its position, mirroring the value stored on
 * the server. loadWatermark fetches the current setting and sets the toggle, shows or hides the
 * prompt and gallery, and fills the two-column gallery. The gallery gets two samples, right-bottom
 * first and center second, and the one matching the stored value is marked. Toggle clicks and
 * gallery selections each post a new value through saveWatermark: 0 turns it off, 2 picks
 * right-bottom (gallery position 0) and 1 picks center (position 1). onTouch blocks the toggle
 * while the network check returns -1.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldadex.code.R;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.adapter.WatermarkAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.live.Watermark;
import com.meldadex.code.entity.live.WatermarkPicSample;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Watermark setting
 */
public class WatermarkActivity extends BaseActivity implements View.OnTouchListener, ViewsCallback {
    private RecyclerView galleryView;
    private WatermarkAdapter galleryAdapter;
    private ToggleButton watermarkToggle;
    private TextView promptView;
    private RepeatLoadingView loadView;

    /**
     * Last setting read from the server; its watermark field drives the toggle and decides which
     * sample starts selected.
     */
    private Watermark watermark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);

        watermarkToggle = (ToggleButton) findViewById(R.id.watermark_tb);
        galleryView = (RecyclerView) findViewById(R.id.gallery_view);

        title = getString(R.string.watermark);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        promptView = (TextView) findViewById(R.id.prompt_tv);
        loadView = (RepeatLoadingView) findViewById(R.id.load_view);

        // The touch listener runs before the click, so onTouch can swallow the gesture and keep
        // the toggle from changing.
        watermarkToggle.setOnTouchListener(this);
        watermarkToggle.setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);

        // Two columns, so the two samples sit side by side.
        galleryView.setLayoutManager(new GridLayoutManager(this, 2));
        galleryAdapter = new WatermarkAdapter(this);
        galleryView.setAdapter(galleryAdapter);
        galleryAdapter.setSelectionListener(this);

        loadView.startLoading();
        loadWatermark();
    }

    private void loadWatermark() {
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/getUserWatermark",
                null, null, Watermark.class, new ApiClient.ResultCallback<Watermark>() {
            @Override
            public void onSuccess(Watermark result) {
                loadView.hideLoading();
                if (result != null) {
                    watermark = result;
                    // set toggle button
                    if (watermark.watermark > 0) {
                        watermarkToggle.setChecked(true);
                    } else {
                        watermarkToggle.setChecked(false);
                    }
                    // set prompt visible
                    setPromptVisible(watermarkToggle.isChecked());
                    // load samples
                    List<WatermarkPicSample> samples = new ArrayList<>();
                    // Sample order must stay right-bottom then center, because onViewsUpdated maps
                    // position 0 to value 2 and position 1 to value 1; a value other than 0, 1 or
                    // 2 adds no samples.
                    switch (watermark.watermark) {
                        case 0://不显示, default 右下角
                        case 2://右下角
                            samples.add(createSample(getString(R.string.right_bottom),
                                    result.southeastWatermarkPicUrl, true));
                            samples.add(createSample(getString(R.string.center),
                                    result.centerWatermarkPicUrl, false));
                            break;
                        case 1://居中
                            samples.add(createSample(getString(R.string.right_bottom),
                                    result.southeastWatermarkPicUrl, false));
                            samples.add(createSample(getString(R.string.center),
                                    result.centerWatermarkPicUrl, true));
                            break;
                    }
                    galleryAdapter.addSamples(samples);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // A failed fetch leaves the toggle and gallery at their layout defaults and shows
                // the empty state plus the server message.
                loadView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                showToast(errMsg);
            }
        });
    }

    private WatermarkPicSample createSample(String name, String url, boolean selected) {
        WatermarkPicSample sample = new WatermarkPicSample();
        sample.name = name;
        sample.url = url;
        sample.isSelected = selected;
        return sample;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.watermark_tb:
                // isChecked already reflects the new state here, because a ToggleButton flips
                // before its click listener runs.
                setPromptVisible(watermarkToggle.isChecked());
                if (watermarkToggle.isChecked()) {
                    StatisticsManager.getInstance().trackEventWithValue(this,
                            "setting_watermark_open_close", "1");
                    // the first one always selected, set watermark value 2
                    saveWatermark(2);
                    // reset selection status
                    galleryAdapter.resetSelection();
                } else {
                    StatisticsManager.getInstance().trackEventWithValue(this,
                            "setting_watermark_open_close", "0");
                    // Turning off sends 0, the value loadWatermark treats as not shown.
                    saveWatermark(0);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event while the check returns -1, so the toggle
        // neither flips nor fires onClick; the toast appears once per gesture, on ACTION_UP.
        int status = NetworkUtils.getNetworkType(this);
        if (status == -1) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showToastById(R.string.netWorkError);
            }
            return true;
        }
        return false;
    }

    private void setPromptVisible(boolean toggled) {
        // The prompt and gallery are shown or hidden together; setGone receives the inverse of
        // toggled.
        if (toggled) {
            ViewUtils.setGone(false, promptView, galleryView);
        } else {
            ViewUtils.setGone(true, promptView, galleryView);
        }
    }

    /**
     * Posts the value as a form field; the response is only logged, and an error leaves the
     * on-screen state as the user set it.
     */
    private void saveWatermark(int value) {
        FormParams params = new FormParams();
        params.put("watermark", "" + value);
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/setUserWatermark",
                params, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.e("watermark", result.toString());
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void onViewsUpdated(int position, View... views) {
        // Positions follow the sample order built in loadWatermark; any other position saves
        // nothing.
        switch (position) {
            case 0:
                // right bottom position selected
                StatisticsManager.getInstance().trackEventWithValue(this,
                        "setting_watermark_position", "\u53f3\u4e0b\u89d2");
                saveWatermark(2);
                break;
            case 1:
                // center position selected
                StatisticsManager.getInstance().trackEventWithValue(this,
                        "setting_watermark_position", "\u5c45\u4e2d");
                saveWatermark(1);
                break;
        }
    }
}
