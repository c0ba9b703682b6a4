/*
 * Full-screen pager previewing the image paths passed in the "path" extra, starting at the
 * "position" extra. onPageSelected keeps the current page index, so the delete button removes that
 * image after a confirm dialog and records its index. Back, by button or key, returns result code
 * 10 with the recorded indices, and deleting the last image finishes the same way.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.view.PhotoViewFixedViewPager;

import java.util.ArrayList;

public class ImageActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<String> imagePaths;
    private PhotoViewFixedViewPager viewPager;
    private ImagePagerAdapter adapter;
    private int currentPosition;
    /**
     * Indices are recorded against the shrinking list: deleting index 2 of [a,b,c,d] and then
     * index 2 again (now d) records [2, 2], so they must be applied in order to the original list.
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<>();
    private ImageView deleteButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imagePaths = getIntent().getStringArrayListExtra("path");
        currentPosition = getIntent().getIntExtra("position", 0);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.image_back);
        deleteButton = (ImageView) findViewById(R.id.image_delete);
        viewPager = (PhotoViewFixedViewPager) findViewById(R.id.view_pager);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.image_delete) {
                StatisticsManager.getInstance().trackEvent(this, "SUBMIT-biggerpic-delete");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.comfirm_delete));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the visible page's path; notifyDataSetChanged then
                                // rebuilds every page because getItemPosition returns
                                // POSITION_NONE.
                                imagePaths.remove(currentPosition);
                                deletedPositions.add(currentPosition);
                                dialog.dismiss();
                                adapter.notifyDataSetChanged();
                                // Deleting the last image closes the viewer with the result.
                                if (imagePaths.size() == 0) {
                                    finishWithResult();
                                }
                            }
                        }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else if (v.getId() == R.id.image_back) {
                finishWithResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putIntegerArrayListExtra("deletePosition", deletedPositions);
        // The result code is 10, not RESULT_OK, so the caller has to check for 10.
        setResult(10, data);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPosition in step with the pager, so a delete targets the visible page.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads imagePaths directly, so its count follows deletions.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPageView(container, position);
            return page;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        public View createPageView(ViewGroup container, int position) {
            View view = LayoutInflater.from(ImageActivity.this).inflate(R.layout.item_image, container, false);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.item_pv);
            // Zoom steps between 1x, 1.5x and 4x.
            imageView.setScaleLevels(1, 1.5f, 4);
            // Glide loads asynchronously, showing the placeholder until the image arrives, with no
            // fade animation.
            Glide.with(ImageActivity.this).load(imagePaths.get(position)).placeholder(R.drawable.bg_information_default0036).dontAnimate()
                    .into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and re-create every page on notifyDataSetChanged, so pages
            // after a deleted one show their shifted paths.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
