/*
 * Centred dialog showing a QR code image loaded from a URL, with a title and a close button. The
 * arguments supply the url and title. initViews wires the close button, initData loads the image
 * and sets the title, and onResume sizes the image, its container and the window from the current
 * screen width.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

public class BrandPrivilegeOrderQrCodeDialog extends BaseDialogFragment {

    public static BrandPrivilegeOrderQrCodeDialog newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        BrandPrivilegeOrderQrCodeDialog fragment = new BrandPrivilegeOrderQrCodeDialog();
        bundle.putString("url", url);
        bundle.putString("titleName", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String url;
    private String titleName;
    private ImageView qrCodeView;//图片
    private LinearLayout qrLayout;
    private TextView titleView;

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Resources resources = getContext().getResources();
        if (window != null && resources != null && resources.getDisplayMetrics() != null) {
            int screenWidth = resources.getDisplayMetrics().widthPixels;
            // Example: on a 1080 px wide screen where 50 dp comes to 150 px, the QR image becomes
            // a 930 by 930 px square.
            int qrSide = screenWidth - StringUtils.dpToPx(getContext(), 50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(qrSide, qrSide);
            // The sizes are applied on every resume from the runtime screen width, replacing
            // whatever params the layout file gave.
            qrCodeView.setLayoutParams(params);
            // The container is 20 dp narrower than the screen, and its height is the full screen
            // width plus 30 dp for the title. With 20 dp = 60 px and 30 dp = 90 px on a 1080 px
            // screen, it comes to 1020 by 1170 px.
            int width = screenWidth - StringUtils.dpToPx(getContext(), 20);
            int textHeight = StringUtils.dpToPx(getContext(), 30);
            int height = screenWidth + textHeight;
            LinearLayout.LayoutParams qrLayoutParams = new LinearLayout.LayoutParams(width, height);
            qrLayout.setLayoutParams(qrLayoutParams);
            // The window spans the screen width and wraps its content's height.
            window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void initArguments() {
        url = getArguments().getString("url");
        titleName = getArguments().getString("titleName");
        // A missing title becomes an empty string before it reaches setText.
        if (titleName == null) {
            titleName = "";
        }
    }

    @Override
    protected void initViews(View view) {
        qrCodeView = (ImageView) view.findViewById(R.id.qr_code_iv);
        qrLayout = (LinearLayout) view.findViewById(R.id.qr_layout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        View closeView = view.findViewById(R.id.close_iv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void initData() {
        ImageLoader.getInstance().displayImage(getActivity(), url, qrCodeView);
        titleView.setText(titleName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_brand_privilege_order_qrcode;
    }
}
