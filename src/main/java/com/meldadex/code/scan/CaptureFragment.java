/*
 * Hosts a scan screen. It inflates a layout, finds a surface view, a viewfinder and an optional
 * torch view, and hands them to a CaptureManager. The fragment then forwards its lifecycle calls
 * to that manager: initialize after the activity is created, followed by resume, pause and
 * destroy. The layout and view ids come from public getters that subclasses can override to supply
 * their own layout. The fragment also registers itself as the manager's capture callback, and
 * onCodeScanned here always returns false.
 */
package com.meldadex.code.scan;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;

public class CaptureFragment extends Fragment implements CaptureCallback {

    private CaptureManager controller;
    private View rootView;
    private SurfaceView surfaceView;
    private ViewfinderView2 viewfinderView;
    private View torchView;

    public CaptureFragment(){ super(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(shouldInflate(getLayoutId())) {
            int resourceId = getLayoutId();
            rootView = inflater.inflate(resourceId, container, false);
        }

        // setupViews runs inside onCreateView, so the controller already exists when
        // onActivityCreated calls initialize.
        setupViews();

        return rootView;
    }

    public void setupViews(){
        surfaceView = (SurfaceView)rootView.findViewById(getSurfaceViewId());
        viewfinderView = (ViewfinderView2)rootView.findViewById(getViewfinderId());
        int torchId = getTorchId();
        // A torch id of 0 means there is no torch view, and the controller receives null for it;
        // otherwise the torch starts hidden.
        if (torchId != 0){
            torchView = rootView.findViewById(torchId);
            torchView.setVisibility(View.INVISIBLE);
        }

        // A new controller is built each time the view is created and replaces any previous one.
        controller = new CaptureManager(this, surfaceView, viewfinderView, torchView);
        controller.setCaptureCallback(this);

    }

    @Override
    public boolean onCodeScanned(String result){
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on setupViews having run in onCreateView; otherwise controller would still be
        // null.
        controller.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    public int getSurfaceViewId(){
        return R.id.surfaceView;
    }

    public boolean shouldInflate(@LayoutRes int resourceId){
        return true;
    }

    public int getLayoutId(){
        return R.layout.zxl_capture;
    }

    public int getViewfinderId(){
        return R.id.viewfinderView;
    }

    /**
     * Return 0 from an override to run without a torch view.
     */
    public int getTorchId(){
        return R.id.ivTorch;
    }

}
