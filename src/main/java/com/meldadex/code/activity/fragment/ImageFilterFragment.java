/*
 * Shows an image in a GPUImageView with a horizontal strip of filter thumbnails and previews the
 * chosen filter at full size. On confirmation it passes the image path returned to callback c on
 * through EventBus and, when not active, to PostSocialMessageActivity. onViewCreated must call
 * registerFilterNames, initViews, loadImage and applyFilters in that order. The thumbnail array is
 * sized from the registry, and applyFilters reads the adapter and the imagePath that loadImage
 * sets. Thumbnails are rendered at 160 by 160 on a background thread and handed to the adapter on
 * the UI thread.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.activity.PostSocialMessageActivity;
import com.meldadex.code.adapter.FilterImageAdapter;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.manager.StatisticsManager;

import java.io.File;
import java.util.ArrayList;

import org.filter.a.e;
import org.filter.gpuimage.GPUImageView;
import org.greenrobot.eventbus.EventBus;

public class ImageFilterFragment extends Fragment implements View.OnClickListener,
        PageCallback, GPUImageView.c {

    private GPUImageView gpuImageView;
    private org.filter.gpuimage.b filter;
    private TextView nextStepView;
    private RelativeLayout bottomBar;
    private ImageSelectComplete selectComplete;
    /**
     * Ordered registry of label and filter-type pairs; its list b is indexed by adapter position,
     * so index 0 is the plain entry.
     */
    private e.a_2 filterTypes = new e.a_2();

    private org.filter.gpuimage.a_2 imageProcessor;
    /**
     * Sized in initViews to the registry count and given to the adapter in applyFilters; the load
     * callback stores the position 0 bitmap here.
     */
    private Bitmap[] filteredBitmaps;

    String imagePath;
    float widthHeightRatio;

    /**
     * The three keys are read back later: "croppedMapPath" by loadArguments, and
     * "widthHeightRatio" and "data" in onViewCreated.
     */
    public static ImageFilterFragment newInstance(String imagePath, float widthHeightRatio, ImageSelectComplete data) {

        ImageFilterFragment fragment = new ImageFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("croppedMapPath", imagePath);
        bundle.putFloat("widthHeightRatio", widthHeightRatio);
        bundle.putParcelable("data",data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved ratio is only a fallback: whenever arguments exist, as they do after
        // newInstance, the argument value below overwrites it.
        if (savedInstanceState != null)
            widthHeightRatio = savedInstanceState.getFloat("widthHeightRatio");

        if (getArguments() != null) {
            widthHeightRatio = getArguments().getFloat("widthHeightRatio");
            ImageSelectComplete imageSelectComplete = getArguments().getParcelable("data");
            // A list of paths that arrives with the data is kept, so c appends the new path to it
            // rather than starting a fresh list.
            if (imageSelectComplete != null){
                isActive = imageSelectComplete.isActive;
                keyWords = imageSelectComplete.keyWords;
                activityKey = imageSelectComplete.activityKey;
                extraTags = imageSelectComplete.extraTags;
                imgPaths = imageSelectComplete.imgPaths;
            }
        }
        // Order matters: initViews sizes filteredBitmaps from the registry and creates the
        // adapter, and loadImage sets imagePath, which applyFilters reads.
        registerFilterNames();
        initViews(view);
        loadImage();

        applyFilters();
    }

    /**
     * 获取封装滤镜取图片信息
     */
    private void applyFilters() {
        imageProcessor = new org.filter.gpuimage.a_2(getContext());
        adapter.setBitmaps(filteredBitmaps);
        // Thumbnail render size, 160 by 160, independent of the preview's ratio.
        imageProcessor.a(160, 160);
        // The callback runs once the processor has loaded the file passed at the end of this
        // method; the result of d() becomes the bitmap for position 0, the plain entry.
        imageProcessor.a(new org.filter.gpuimage.a_2.c() {
            @Override
            public void a() {
                filteredBitmaps[0] = imageProcessor.d();
                showFilteredBitmap(0, filteredBitmaps[0]);

                // The remaining positions are rendered one after another on a single thread; each
                // pass swaps the processor's filter before calling c(), so each bitmap shows
                // exactly one filter type.
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 1; i < filterTypes.b.size(); i++) {
                            e.b eachFilterType = filterTypes.b.get(i);
                            // YF_FILTER11 is rendered with YF_FILTER4 for its thumbnail only; the
                            // large preview in onPositionSelected still uses the registered
                            // YF_FILTER11.
                            if (eachFilterType == e.b.YF_FILTER11) {
                                eachFilterType = e.b.YF_FILTER4;
                            }
                            org.filter.gpuimage.b eachFilter =
                                    e.a(getActivity(), eachFilterType);

                            //设置过滤器
                            imageProcessor.a(eachFilter);

                            Bitmap filteredBitmap = imageProcessor.c();
                            showFilteredBitmap(i, filteredBitmap);
                        }
                    }
                }.start();

            }
        });
        // Loading the file after the callback is registered starts the sequence above.
        imageProcessor.a(new File(imagePath));

    }

    private void showFilteredBitmap(final int index, final Bitmap bitmap) {
        FragmentActivity activity = getActivity();
        // If the fragment detaches before a background render ends, getActivity returns null and
        // that thumbnail is dropped.
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateBitmap(bitmap, index);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ratio is read back from saved state; the path is taken again from the
        // arguments.
        outState.putString("croppedMapPath", imagePath);
        outState.putFloat("widthHeightRatio", widthHeightRatio);

    }

    private FilterImageAdapter adapter;

    private void initViews(View view) {

        gpuImageView = (GPUImageView) view.findViewById(R.id.gpuimage);
        gpuImageView.setRatio(widthHeightRatio);
        View back = view.findViewById(R.id.fragment_image_filter_txt_preBack);
        back.setOnClickListener(this);

        nextStepView = (TextView) view.findViewById(R.id.fragment_image_filter_txt_nextStep);
        bottomBar = (RelativeLayout) view.findViewById(R.id.bottombar);
        nextStepView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.fragment_filter_recycler);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        // Labels come from the filterNames resource array; the adapter reports selections by
        // position, and onPositionSelected resolves them against filterTypes.b.
        adapter = new FilterImageAdapter(getResources().getStringArray(R.array.filterNames));

        // One slot per registered filter, e.g. 12 for the twelve entries in registerFilterNames.
        filteredBitmaps = new Bitmap[filterTypes.b.size()];

        rv.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onDetach() {
        adapter = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        int id_ = v.getId();
        if (R.id.fragment_image_filter_txt_preBack == id_) {
            getActivity().finish();

        } else if (R.id.fragment_image_filter_txt_nextStep == id_
                || R.id.bottombar == id_) {
            // Both triggers stay disabled so a second tap cannot start another call while the
            // first is pending; c then finishes the activity.
            bottomBar.setClickable(false);
            nextStepView.setClickable(false);

            loadArguments();
            String imgName=new File(imagePath).getName();
            // This fragment is passed as the GPUImageView.c listener, so the path comes back
            // through c(String).
            gpuImageView.a("sampleapp", imgName, this);
            // The selected position is reported as a string, e.g. "3".
            StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTER-filter",adapter.getSelectedPosition()+"",1);
        }
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            imagePath = args.getString("croppedMapPath");
        }
    }

    private boolean isActive;
    private String[] keyWords;
    private String activityKey;
    private boolean extraTags;
    public ArrayList<String> imgPaths ;
    @Override
    public void c(String imgPath) {
        if (selectComplete == null) {
            selectComplete = new ImageSelectComplete();
        }
        // With no list from the arguments, the first returned path yields a list of one.
        if (imgPaths==null){
            imgPaths = new ArrayList<>();
        }
        imgPaths.add(imgPath);
        selectComplete.imgPaths = imgPaths;
        selectComplete.keyWords = keyWords;
        selectComplete.activityKey = activityKey;
        selectComplete.extraTags = extraTags;

        if (isActive) {
            EventBus.getDefault().post(selectComplete);
        } else {
            EventBus.getDefault().post(selectComplete);
            Intent intent = new Intent(getActivity(),PostSocialMessageActivity.class);
            intent.putExtra("imgPaths",selectComplete);
            getActivity().startActivity(intent);
        }
        getActivity().finish();
    }

    private void applyFilter(org.filter.gpuimage.b newFilter) {
        // The comparison is by reference; position 0 always passes a new plain filter, so
        // selecting it again always resets the view's filter.
        if (null == filter || filter != newFilter) {
            filter = newFilter;
            gpuImageView.setFilter(filter);
        }
        // The extra render call 100 ms later comes on top of the immediate one in onPositionSelected.
        gpuImageView.postDelayed(new Runnable() {

            @Override
            public void run() {
                gpuImageView.a();

            }
        }, 100);
    }

    /**
     * Order sets adapter positions: position 0 must stay the plain entry, because onPositionSelected
     * and applyFilters treat index 0 as unfiltered. Each label is paired with the enum named in
     * the same call.
     */
    private void registerFilterNames() {
        filterTypes.a("normal", e.b.YF_NORMAL);
        filterTypes.a("FILTER11", e.b.YF_FILTER11);
        filterTypes.a("FILTER1", e.b.YF_FILTER10);
        filterTypes.a("FILTER2", e.b.YF_FILTER9);
        filterTypes.a("FILTER3", e.b.YF_FILTER8);
        filterTypes.a("FILTER4", e.b.YF_FILTER7);
        filterTypes.a("FILTER5", e.b.YF_FILTER6);
        filterTypes.a("FILTER6", e.b.YF_FILTER5);
        filterTypes.a("FILTER7", e.b.YF_FILTER4);
        filterTypes.a("FILTER8", e.b.YF_FILTER3);
        filterTypes.a("FILTER9", e.b.YF_FILTER2);
        filterTypes.a("FILTER10", e.b.YF_FILTER1);
    }

    private void loadImage() {
        try {
            loadArguments();
            // Exceptions from setImage are printed and swallowed, so view setup continues;
            // imagePath set by loadArguments is also what applyFilters loads.
            gpuImageView.setImage(new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Position 0 uses a bare base filter instead of the registry entry; other positions build
        // their filter from filterTypes.b via e.a.
        if (position == 0) {
            applyFilter(new org.filter.gpuimage.b());
        } else {
            applyFilter(e.a(getActivity(), filterTypes.b.get(position)));
        }
        gpuImageView.a();
    }

}
