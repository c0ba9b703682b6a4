/*
 * Scans a QR code or barcode with the camera and passes the result to the router as a scan-result
 * page. onCreate asks for camera permission, builds a CaptureManager around the surface,
 * viewfinder and torch views, and configures it, and the lifecycle calls are forwarded to that
 * manager. When a code is read, an event is posted, the activity closes and the router opens a
 * page whose url carries the code. The camera is opened from the permission result once access is
 * granted.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.scan.CaptureCallback;
import com.meldadex.code.scan.CaptureManager;
import com.meldadex.code.scan.ViewfinderView2;
import com.meldadex.code.scan.camera.FocusMode;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

/**
 * 二维码扫描
 */
public class ScanActivity extends BaseActivity implements CaptureCallback {

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int REQUEST_CAMERA = 322;
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA};
    private ViewfinderView2 viewfinderView;
    private View torchView;
    private SurfaceView surfaceView;
    private CaptureManager captureManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan);

        // The permission request is asynchronous, so initCamera runs right after it, before the
        // user answers.
        requestCameraPermission();

        TextView titleView = (TextView) findViewById(R.id.header_txt_title);
        ImageView picBackView = (ImageView) findViewById(R.id.header_left_back);
        titleView.setText("二维码/条码");

        // This must come before the configuration below, because captureManager is null until
        // initCamera creates it.
        initCamera();

        // Each setter returns the manager, which lets the settings be chained onto the instance
        // made in initCamera.
        getCaptureManager()
                .setBeepEnabled(false)
                .setVibrateEnabled(true)
                .setVerticalCodeEnabled(true)
                .setFocusMode(FocusMode.AUTO)
                .setDarkThreshold(45.0F)
                .setBrightThreshold(450.0F)
                .setContinuousScan(false);

        //返回
        picBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The input button only records an event and closes the screen.
        findViewById(R.id.tvInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent(ScanActivity.this, "active_scanning_input_cli");
                finish();
            }
        });
        StatisticsManager.getInstance().trackEvent(this, "active_scanning_show");
    }


    public void initCamera() {
        surfaceView = (SurfaceView) findViewById(getSurfaceViewId());
        viewfinderView = (ViewfinderView2) findViewById(getViewfinderId());
        int torchViewId = getTorchId();
        // An id of 0 means there is no torch view; torchView then stays null and is passed to the
        // manager as null.
        if (torchViewId != 0) {
            torchView = findViewById(torchViewId);
            // The torch control starts hidden.
            torchView.setVisibility(View.INVISIBLE);
        }

        captureManager = new CaptureManager(this, surfaceView, viewfinderView, torchView);
        captureManager.setCaptureCallback(this);
        captureManager.initialize();
    }


    @Override
    public boolean onCodeScanned(String code) {
        String url;
        String envUrl = ServerConfig.getInstance().getHost();
        // The server host picks the web host for the result URL, and any host other than the test
        // one maps to the same page host.
        if (envUrl.equals("api-test.company.example/")) {
            url = "m-test.company.example";
        } else if (envUrl.equals("api.company.example/")) {
            url = "m.company.example";
        } else {
            url = "m.company.example";
        }
        // Event 115 is posted with an empty payload before the activity closes.
        EventBus.getDefault().post(new AbstractObject<String>(115, ""));
        finish();
        // The target URL is percent-encoded by hand. The scanned code is percent-encoded before it
        // is appended, so its own special characters stay inside the url value.
        Router.getInstance().open(getApplicationContext(), "meldadex://scan_code_result?refreshAfterLogin=1&hideShortcut=1&url=http%3a%2f%2f" + url + "%2factivate%2f" + Uri.encode(code), null);

        return false;
    }


    public CaptureManager getCaptureManager() {
        return captureManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls that come before initCamera has created the
        // manager.
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    public void requestCameraPermission() {
        // Below Android M, permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        permissions, REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Only the camera is requested, so there is one entry: a denial closes the screen,
                // and a grant opens the camera.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                    } else {
                        captureManager.openCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化surfaceView的id
     */
    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    /**
     * 初始化viewfinderView的id
     */
    public int getViewfinderId() {
        return R.id.viewfinderView;
    }

    /**
     * 初始化闪光灯
     */
    public int getTorchId() {
        return R.id.ivTorch;
    }
}
