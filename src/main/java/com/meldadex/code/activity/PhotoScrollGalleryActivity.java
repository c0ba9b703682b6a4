/*
 * Shows images full screen in a swipeable pager. The URL list comes either from a FigTxt parcel or
 * from string-list extras. Each page downloads its image to a file with Glide, decodes it into a
 * bitmap stored per position, and displays the file in a zoomable view scaled to the screen width.
 * In FigTxt mode, a long press stores that page's bitmap as currentBitmap, checks the storage
 * permission and opens a save dialog. A "savePictures" string posted on EventBus then writes the
 * bitmap to the gallery. The "n/count" caption is updated while the user scrolls.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.SaveImageDialog;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.PhotoViewFixedViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import com.meldadex.code.manager.StatisticsManager;

/**
 * 图片全屏查看页面
 */

public class PhotoScrollGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private Context context;
	/**
	 * The pager reads this list. It holds figTxt.picUrls, or bigPicList when no FigTxt was passed.
	 */
	private List<String> bigPicUrls;
	private List<String> smallPicUrls;
	private PhotoViewFixedViewPager viewPager;
	private ImageView backImg;
	private int position = 0;
	/**
	 * This is the number of images. While it is 0, the page caption is not updated.
	 */
	private int count = 0;

	private TextView bottomText;

	private SaveImageDialog saveDialog;

	/**
	 * These are the extras' URLs, used only when no FigTxt parcel is present.
	 */
	private ArrayList<String> bigPicList;

	/**
	 * This is the bitmap of the most recently long-pressed page, and savePhoto writes it.
	 */
	private Bitmap currentBitmap;

	private FigTxt figTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scroll_gallery);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			position = extras.getInt("position", 0);
			figTxt = extras.getParcelable("FigTxt");
			// When FigTxt is present, both list extras are ignored.
			if (figTxt == null) {
				bigPicList = extras.getStringArrayList("bigPicList");
				smallPicUrls = extras.getStringArrayList("smallPicUrlList");
			}
		}
		context = this;
		viewPager = (PhotoViewFixedViewPager) findViewById(R.id.view_pager);
		backImg = (ImageView) findViewById(R.id.back_img);
		bottomText = (TextView) findViewById(R.id.bottom_txt);
		// Either a FigTxt or a "bigPicList" extra must be supplied. The adapter and the offscreen
		// limit below both call bigPicUrls.size().
		initPicUrls();

		viewPager.setAdapter(new GalleryPagerAdapter());
		viewPager.setCurrentItem(position);
		viewPager.addOnPageChangeListener(this);
		// With the limit equal to the image count (for example 5), every page stays alive once
		// created, so its download and stored bitmap are kept when the user swipes away.
		viewPager.setOffscreenPageLimit(bigPicUrls.size());
		backImg.setOnClickListener(this);
		// Registration is needed to receive "savePictures" and is undone in onDestroy.
		EventBus.getDefault().register(this);
		StatisticsManager.getInstance().trackEvent(this, "BIGGERPIC");
	}

	@Override
	public void onPageScrolled(int pageIndex, float v, int i1) {
		// pageIndex is zero-based, so on the second of five images the caption shows "2/5".
		if (count != 0) {
			bottomText.setText((pageIndex + 1) + "/" + count);
		}
	}

	@Override
	public void onPageSelected(int i) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	private void initPicUrls() {
		if (figTxt != null) {
			bigPicUrls = figTxt.picUrls;
			smallPicUrls = figTxt.smallPicUrls;
		} else {
			bigPicUrls = bigPicList;
		}
		count = bigPicUrls.size();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_img) {
			finish();
		}
	}

	private void showSaveDialog() {
		// The dialog is created once and reused. It gets the same "savePictures" string that
		// onEventMainThread checks for.
		if (saveDialog == null) {
			saveDialog = SaveImageDialog.newInstance("savePictures");
		}
		// commitAllowingStateLoss lets the dialog be added even after instance state has been
		// saved, where a normal commit would throw.
		getSupportFragmentManager().beginTransaction().add(saveDialog, "picture").commitAllowingStateLoss();
	}

	public void requestSavePermission() {
		// Below Android 6, storage permission is granted at install, so the dialog opens at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int writeExPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (writeExPermission != PackageManager.PERMISSION_GRANTED) {
				// Both branches send the same request with code 10.
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
				}
			} else {
				showSaveDialog();
			}
		} else {
			showSaveDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant does not open the dialog here; only a denial shows the permission tip.
		if (requestCode == 10) {
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showToastById(R.string.write_external_storage_permission_tips);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		// Any String posted on the default bus arrives here, but only "savePictures" triggers a
		// save.
		if (event.equals("savePictures")) {
			savePhoto();
		}
	}

	private void savePhoto() {
		// If the long-pressed page had not finished decoding, currentBitmap is null and nothing is
		// saved or toasted.
		if (currentBitmap != null) {
			// The success toast is shown before the save call runs.
			showToastById(R.string.save_photo_sucess);
			ImageUtils.saveBitmapToGallery(PhotoScrollGalleryActivity.this, currentBitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	class GalleryPagerAdapter extends PagerAdapter {

		/**
		 * Decoded bitmaps are stored by page position as downloads finish. A long press reads from
		 * this cache.
		 */
		SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

		@Override
		public int getCount() {
			return bigPicUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			return createPageView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		public View createPageView(ViewGroup container, final int position) {
			View view = LayoutInflater.from(container.getContext())
					.inflate(R.layout.item_gallery_photo, container, false);
			final SubsamplingScaleImageView scaleImage = (SubsamplingScaleImageView) view.findViewById(R.id.scale_img);
			// The zoom range runs from 0.8x to 5x.
			scaleImage.setMinScale(0.8f);
			scaleImage.setMaxScale(5f);
			// A placeholder image is shown until the download finishes.
			scaleImage.setImage(com.davemorrissey.labs.subscaleview.ImageSource.resource(R.drawable.bg_fig_txt));
			// downloadOnly returns the cached file, which the scale view can open directly by URI.
			Glide.with(context).load(StringUtils.normalizeUrl(bigPicUrls.get(position)))
					.downloadOnly(new SimpleTarget<File>() {
						@Override
						public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
							Uri uri = Uri.fromFile(resource);
							// Decodes the whole file only to get its width and keep a copy for
							// saving; decodeFile returns null for an unreadable file, which is
							// shown like a failed load.
							Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
							if (bitmap == null) {
								scaleImage.setBackgroundResource(R.drawable.bg_information_default0036);
								return;
							}
							int width = bitmap.getWidth();
							bitmaps.put(position, bitmap);
							// The scale fits the image to the screen width. For a 1080-pixel
							// screen and a 2160-pixel-wide image, the scale is 1080 / 2160 = 0.5,
							// anchored at the top-left corner (0,0) with no rotation.
							float scale = 1.0f * StringUtils.getScreenWidth(context) / width;
							scaleImage.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(Uri.fromFile(resource)),
									new com.davemorrissey.labs.subscaleview.ImageViewState(scale, new PointF(0, 0), 0));

						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							scaleImage.setBackgroundResource(R.drawable.bg_information_default0036);
						}
					});
			// The zoom-in animation runs each time a page view is created.
			scaleImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_zoom_big));
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Saving by long press is available only in FigTxt mode.
			if (figTxt != null) {
				scaleImage.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						currentBitmap = bitmaps.get(position);
						requestSavePermission();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
			}
			return view;
		}
	}
}
