/*
 * Shows an advertisement image from a CloudMessageLaunch in a full-window dialog. bindData sizes
 * the image from the launch scale and the picture's own dimensions, then loads it through
 * ImageLoader. A tap on the image logs a statistics event and opens its scheme URL through Router,
 * while a tap on the close icon logs a separate event. Both paths, like the back key, go through
 * dismiss, which also reports the dialog as hidden to an optional VisibilityCallback.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.callback.VisibilityCallback;
import com.meldadex.code.entity.live.CloudMessageLaunch;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

/**
 * 广告图
 */
public class LaunchDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView launchImage;
    private ImageView closeImage;
    private CloudMessageLaunch launchInfo;
    private VisibilityCallback listener;

    @Override
    protected void loadArguments() {
        launchInfo = getArguments().getParcelable("launch");
    }

    public static LaunchDialog newInstance(CloudMessageLaunch launch) {
        LaunchDialog dialog = new LaunchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("launch", launch);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The callback is optional, and dismiss checks it for null before reporting that the dialog is
     * hidden.
     */
    public void setVisibilityCallback(VisibilityCallback listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to fill the screen, and the image is then sized inside it by
        // bindData.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed here and routed through dismiss, so the visibility
                // callback fires on this path as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initViews(View view) {
        launchImage = (ImageView) view.findViewById(R.id.launch_img);
        closeImage = (ImageView) view.findViewById(R.id.cancel_dialog_img);
        closeImage.setOnClickListener(this);
        launchImage.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_launch;
    }

    @Override
    protected void bindData() {
        if (launchInfo != null) {
            int[] size = StringUtils.getImageSize(launchInfo.picUrl);
            float scale = 0;
            // A missing or non-numeric scale leaves scale at 0, which selects the default width
            // below.
            try {
                scale = Float.valueOf(launchInfo.scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int width;
            // Only a scale in (0, 1] is used; for example, on a 1080 pixel wide screen, 0.5 gives
            // 540, while 0 or 1.2 falls back to 1080 * 75 / 108 = 750.
            if (scale > 0 && scale <= 1) {
                width = (int) (StringUtils.getScreenWidth(getContext()) * scale);
            } else {
                width = StringUtils.getScreenWidth(getContext()) * 75 / 108;//默认图片宽度
            }
            ViewGroup.LayoutParams layoutParams = launchImage.getLayoutParams();
            layoutParams.width = width;
            // The height keeps the picture's aspect ratio when StringUtils can read a size from
            // the URL; for example, a 600 by 900 size at width 750 gives 750 * 900 / 600 = 1125,
            // and without a size the fallback gives 750 * 32 / 25 = 960.
            if (size != null) {
                layoutParams.height = width * size[1] / size[0];
            } else {
                layoutParams.height = width * 32 / 25;
            }
            // The cap leaves 80dp above and below; for example, a 1920 pixel screen at density 3
            // gives 1920 - 240 * 2 = 1440, so a computed 1125 is kept and 1500 is cut to 1440.
            int screenHeight = StringUtils.getScreenHeight(getContext()) - StringUtils.dpToPx(getContext(), 80) * 2;//广告图固定像素的前提下，大图高度也是有最大限制的
            if (layoutParams.height > screenHeight) {
                layoutParams.height = screenHeight;
            }
            launchImage.setLayoutParams(layoutParams);
            if (!StringUtils.isEmpty(launchInfo.picUrl)) {
                String imageUrl = launchInfo.picUrl.trim();
                ImageLoader.getInstance().displayImage(getContext(), imageUrl, launchImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_dialog_img:
                if (launchInfo != null) {
                    StatisticsManager.getInstance().trackEventWithValue(getContext(), "newuser_popub_click_closed", launchInfo.schemeUrl);
                }
                dismiss();
                break;
            case R.id.launch_img:
                // An image tap with an empty scheme URL logs nothing and opens nothing, but it
                // still dismisses.
                if (launchInfo != null && !StringUtils.isEmpty(launchInfo.schemeUrl)) {
                    StatisticsManager.getInstance().trackEventWithValue(getContext(), "newuser_popub_click", launchInfo.schemeUrl);
                    Router.getInstance().open(getContext(), launchInfo.schemeUrl.trim(), null);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Every dismissal that reaches this override, whether from a click or the back key, reports
     * false to the listener after the base dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onVisibilityChanged(false);//状态改变
        }
    }
}
