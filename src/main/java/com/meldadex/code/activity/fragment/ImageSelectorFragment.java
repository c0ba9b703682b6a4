/*
 * Shows the device's images from MediaStore in a three-column grid, lets the user switch folders
 * through a popup, take a new photo, and pass the chosen paths on. onCreate copies the
 * ImageSelectComplete argument into fields and registers on EventBus. onViewCreated wires the
 * adapters and listeners. onActivityCreated then checks storage permission, which starts cursor
 * loader 0; its callback fills the grid and, on the first non-empty load only, builds the folder
 * list. The footer click packs the selection and context back into an ImageSelectComplete and
 * either posts it on EventBus or opens PostSocialMessageActivity. Any ImageSelectComplete event
 * received closes the host activity.
 */
package com.meldadex.code.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.ListPopupWindow;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.desmond.squarecamera.CameraActivity;
import com.meldadex.code.R;
import com.meldadex.code.activity.ImageFilterActivity;
import com.meldadex.code.activity.PostSocialMessageActivity;
import com.meldadex.code.adapter.FolderAdapter;
import com.meldadex.code.adapter.ImageGridAdapter;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.Folder;
import com.meldadex.code.entity.Image;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.DailyShareTagLoader;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Multi images selection fragment
 */
public class ImageSelectorFragment extends Fragment implements OnClickListener {
    /**
     * Never filled in the shown code; after each setImages call, any paths it holds are added to
     * the adapter through addImagesByPath.
     */
    private   ArrayList<String> checkedPaths    = new ArrayList<String>();
    /**
     * Built only while folderLoaded is false; contains and indexOf rely on Folder.equals to merge
     * images that share a parent directory. The same list object is handed to folderAdapter.
     */
    private   ArrayList<Folder> folders         = new ArrayList<>(); // 文件夹数组
    /**
     * Set after the first non-empty cursor, so later reloads (such as picking "all" in the popup)
     * do not append duplicate folders or images to existing folders.
     */
    private   boolean           folderLoaded    = false;

    private   int                mode;
    private   TextView           cancelButton;
    private   boolean           multiSelectMode        = false;
    /**
     * Starts empty, is replaced by the argument list when that is non-empty, and later by lists
     * from the adapter's selection listener; its size drives the 9-image camera limit and the
     * next-button count.
     */
    private   ArrayList<String> selectedImages         = new ArrayList<>();
    private   GridView          gridView;
    private   ImageGridAdapter  imageAdapter;
    private   ImageSelectComplete selectResult;
    private   FolderAdapter folderAdapter;
    private   ListPopupWindow   folderPopupWindow;
    private   TextView          categoryButton, categoryTitle, nextButton, timelineText;
    private   View              footer, bottomLine;
    private   boolean isActive;
    private String eventId;
    private String eventHostId;
    private String eventName;
    private String activityKey; //活动关键词
    private String[] keyWords;
    private boolean extraTags;
    public String defaultText;
    public String hostName;
    public String hostId;
    public String hostType = "0";
    /**
     * Divisor in getImageWidth, so each grid cell gets one third of the padded screen width.
     */
    final int columnCount = 3;
    private ImageSelectComplete selectArgs;
    /**
     * Ties the camera launch in openCamera to its handling in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;

    public ImageSelectorFragment() {
        // Required empty public constructor
    }

    /**
     * 图片选择页面
     */
    public static ImageSelectorFragment newInstance(ImageSelectComplete imgPaths) {
        // The argument is stored under "picPaths", the same key onCreate reads back.
        ImageSelectorFragment imageSelectorFragment = new ImageSelectorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("picPaths",imgPaths);
        imageSelectorFragment.setArguments(bundle);
        return imageSelectorFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroyView; while registered, any
        // posted ImageSelectComplete finishes the activity.
        EventBus.getDefault().register(this);//注册EventBus

        if(getArguments() != null) {
            selectArgs = getArguments().getParcelable("picPaths");

            if (selectArgs != null) {
                isActive = selectArgs.isActive;

                // Only a non-null, non-empty list replaces the default empty list, so
                // selectedImages is never null.
                if(selectArgs.imgPaths != null && selectArgs.imgPaths.size() > 0) {
                    selectedImages = selectArgs.imgPaths;
                }

                keyWords = selectArgs.keyWords;
                extraTags = selectArgs.extraTags;
                activityKey = selectArgs.activityKey;
                defaultText = selectArgs.defaultText;
                hostName = selectArgs.hostName;
                hostId = selectArgs.hostId;
                hostType = selectArgs.hostType;
                eventId = selectArgs.eventId;
                eventHostId = selectArgs.eventHostId;
                eventName = selectArgs.eventName;
            }
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_image, container, false);
    }

    private int imageWidth;

    /**
     * Computed once and cached, so the first call needs an attached activity. Example: a 1080 px
     * wide screen with space_size 12 px gives 1080 − 24 = 1056, and 1056 / 3 = 352 px; integer
     * division drops any remainder.
     */
    public int getImageWidth() {
        if (imageWidth > 0) return imageWidth;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        int spaceSize = getResources().getDimensionPixelOffset(R.dimen.space_size);
        int availableWidth = width - spaceSize * 2;
        imageWidth = availableWidth / columnCount;
        return imageWidth;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mode = 1;
        multiSelectMode = true;
        // multiSelectMode is set to true just above, so the adapter is always built in
        // multi-select mode.
        imageAdapter = new ImageGridAdapter(getActivity(), multiSelectMode, getImageWidth());
        imageAdapter.setSelectable(false);
        imageAdapter.setSelectedPaths(selectedImages);
        footer = view.findViewById(R.id.footer);

        timelineText = (TextView) view.findViewById(R.id.timeline_area);
        // The date label stays hidden until the grid flings (see the scroll listener).
        timelineText.setVisibility(View.GONE);

        cancelButton = (TextView) view.findViewById(R.id.multi_image_cancel);
        cancelButton.setOnClickListener(this);

        categoryTitle = (TextView) view.findViewById(R.id.multi_image_category);
        bottomLine = view.findViewById(R.id.bottom_line);
        footer.setOnClickListener(this);

        nextButton = (TextView) view.findViewById(R.id.next);
        categoryButton = (TextView) view.findViewById(R.id.category_btn);
        categoryButton.setText(R.string.folder_all);
        categoryTitle.setText(R.string.folder_all);
        categoryTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily on the first tap; folderAdapter already exists by then because it
                // is created at the end of onViewCreated.
                if (folderPopupWindow == null) {
                    initFolderPopup();
                }

                if (folderPopupWindow.isShowing()) {
                    folderPopupWindow.dismiss();
                } else {

                    folderPopupWindow.show();
                    // Scrolls the list so the chosen folder has one row above it. Example:
                    // selected index 4 gives setSelection(3), while index 0 stays 0.
                    int index = folderAdapter.getSelectedIndex();
                    if (index != 0) index--;
                    folderPopupWindow.getListView().setSelection(index);
                }
            }
        });

        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                RequestManager requestManager = Glide.with(ImageSelectorFragment.this);
                // Glide requests pause only during a fling and resume when the grid is idle or
                // under the finger, which avoids loading thumbnails that scroll past.
                if (scrollState != SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    requestManager.pauseRequests();
                } else {
                    requestManager.resumeRequests();
                }

                // 0 is the idle state and 2 is fling, so the date label is visible only while
                // flinging.
                if (scrollState == 0) {
                    timelineText.setVisibility(View.GONE);
                } else if (scrollState == 2) {
                    timelineText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (timelineText.getVisibility() == View.VISIBLE) {
                    // Uses the item after the first visible one, clamped to the last index.
                    // Example: with 10 items and firstVisibleItem 9, 9 + 1 equals the count, so
                    // position 9 is used.
                    int position = (firstVisibleItem + 1)==view.getAdapter().getCount() ? view.getAdapter().getCount() - 1 : firstVisibleItem + 1;
                    Image image = (Image) view.getAdapter().getItem(position);
                    if (image != null) {
                        timelineText.setText(DateUtil.getFileDate(image.path));
                    }

                }

            }
        });


        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This listener acts only when the camera cell is shown, and then only for
                // position 0.
                if (imageAdapter.isShowCamera()) {
                    // 如果显示照相机，则第一个Grid显示为照相机，处理特殊逻辑
                    if (selectedImages.size() != 9) {
                        if (position == 0) {
                            // The grid is disabled so repeated taps cannot launch the permission
                            // or camera flow twice; onResume and the permission-denied branch turn
                            // it back on.
                            gridView.setEnabled(false);
                            checkCameraPermission();
                        }
                    } else { //提示最大图片不能超过9张
                        ((BaseAbsImgSelectActivity)getActivity()).showToastById(R.string.msg_amount_limit);
                    }
                }
            }
        });

        imageAdapter.setSelectionListener(new ImageGridAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(ArrayList<String> selectedImages) {
                // A null or empty update is ignored, so the field keeps the last non-empty list
                // while the button still shows that list's size.
                if (selectedImages != null && selectedImages.size() > 0) {
                    ImageSelectorFragment.this.selectedImages = selectedImages;
                }


                // Refreshes the next-button count from the field, not from the listener argument.
                nextButton.setText(String.format(getString(R.string.next_picture), ImageSelectorFragment.this.selectedImages.size()));
            }
        });

        folderAdapter = new FolderAdapter(this);
    }

    /**
     * Builds a modal popup as wide and tall as the screen, anchored to bottomLine; tapping outside
     * it dismisses it.
     */
    private void initFolderPopup() {
        int width = StringUtils.getScreenWidth(getActivity());
        int screenHeight = StringUtils.getScreenHeight(getActivity());

        folderPopupWindow = new ListPopupWindow(getActivity());
        folderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        folderPopupWindow.setAdapter(folderAdapter);
        folderPopupWindow.setContentWidth(width);
        folderPopupWindow.setWidth(width);
        folderPopupWindow.setHeight(screenHeight);
        folderPopupWindow.setAnchorView(bottomLine);
        folderPopupWindow.setModal(true);//点击外部是否允许关闭
        folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The highlight is updated at once, while dismissal and grid reload run 100 ms
                // later on the main thread.
                folderAdapter.setSelectedIndex(position);


                // 延时关闭列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        folderPopupWindow.dismiss();
                        // Row 0 means all images: restarting loader 0 re-queries MediaStore and
                        // resets the grid, but since folderLoaded is already true the folder list
                        // is left as it is.
                        if (position == 0) {
                            getLoaderManager().restartLoader(0, null, loaderCallbacks);
                            categoryButton.setText(R.string.folder_all);
                            categoryTitle.setText(R.string.folder_all);
                            if (multiSelectMode) {
                                imageAdapter.setShowCamera(true);
                            } else {
                                imageAdapter.setShowCamera(false);
                            }

                        } else {
                            // Other rows show that folder's in-memory images without a new query,
                            // first marking isSelected for each path found in selectedImages (a
                            // nested loop over images × selected paths).
                            Folder folder = (Folder) parent.getAdapter().getItem(position);
                            if (null != folder) {

                                if (selectedImages.size() != 0) {
                                    int length = folder.images.size();
                                    for (int i = 0; i < length; i++) {
                                        for (String path : selectedImages) {
                                            if (folder.images.get(i).path.equals(path)) {
                                                folder.images.get(i).isSelected = true;
                                            }

                                        }
                                    }
                                }

                                imageAdapter.setImages(folder.images);
                                categoryButton.setText(folder.name);
                                categoryTitle.setText(folder.name);
                                if (checkedPaths != null && checkedPaths.size() > 0) {
                                    imageAdapter.addImagesByPath(checkedPaths);
                                }


                            }
                            // The camera cell is hidden whenever a single folder is shown, even if
                            // the folder lookup returned null.
                            imageAdapter.setShowCamera(false);
                        }

                        // 滑动到初始位置
                        gridView.smoothScrollToPosition(0);
                    }
                }, 100);

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The count shown initially comes from the arguments, before the adapter reports any
        // selection.
        nextButton.setText(String.format(getString(R.string.next_picture), selectedImages.size()));
        //获取外部存储卡读写权限
        checkStoragePermission();

        // Runs regardless of the storage permission outcome.
        checkTopicIssueCache();
    }



    /**
     * Below Android M, or when already granted, loader 0 starts at once. Otherwise both branches
     * make the same request with code 10, and onRequestPermissionsResult starts the loader only on
     * a grant, so a denial leaves the grid empty.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }

            } else {
                getLoaderManager().initLoader(0, null, loaderCallbacks);
            }
        } else {
            getLoaderManager().initLoader(0, null, loaderCallbacks);
        }
    }

    /**
     * 检查分享达人、话题数据
     */
private void checkTopicIssueCache() {
        // Reads the cached MomentIssue stored under "topicIssueCache"; a missing cache or an empty
        // articleTag array triggers a fresh fetch with the application context.
        MomentIssue momentIssue = new JsonFileStore<MomentIssue>("topicIssueCache").load(getActivity().getApplicationContext(), MomentIssue.class);
        if (momentIssue == null || momentIssue.articleTag == null || momentIssue.articleTag.length == 0) {
            DailyShareTagLoader tagLoader = new DailyShareTagLoader(getActivity().getApplicationContext());
            tagLoader.fetch();
        }

}
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Indexes matter: [0] is the file path used for the Image and its folder, [1] the display
        // name, and [2] DATE_ADDED, used for the newest-first sort.
        private final String[] projection = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media._ID};
        // Skips any path containing "/.", such as files in dot-prefixed hidden directories or
        // dot-prefixed files themselves.
        String selection = MediaStore.Images.ImageColumns.DATA + " not like '%/.%'";
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Id 0 lists every visible image newest first. Id 1 filters by a "path" value in args,
            // so args must not be null. Any other id returns null.
            if (id == 0) {
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, null,
                        projection[2] + " DESC");
            } else if (id == 1) {
                // the folder path is passed as an argument so quotes in it cannot break the query
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, projection[0] + " like ?", new String[]{"%" + args.getString("path") + "%"},
                        projection[2] + " DESC");
            }
            return null;
        }

        // Copies each row into an Image, so the adapter never holds the cursor itself. On the
        // first load each image is also grouped under its parent directory. Because rows arrive
        // newest first and a duplicate Folder object is discarded, each folder's cover is its
        // newest image.
        public void loadImages(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                List<Image> images = new ArrayList<Image>();
                // 读取图片
                if (data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                        Image image = new Image(path, name, dateTime);
                        images.add(image);
                        if (!folderLoaded) {
                            File file = new File(path);
                            File folderFile = file.getParentFile();
                            Folder folder = new Folder();
                            folder.name = folderFile.getName();
                            folder.path = folderFile.getAbsolutePath();
                            folder.cover = image;

                            if (!folders.contains(folder)) {
                                List<Image> imageList = new ArrayList<Image>();
                                imageList.add(image);
                                folder.images = imageList;
                                folders.add(folder);
                            } else {
                                Folder existingFolder = folders.get(folders.indexOf(folder));
                                existingFolder.images.add(image);
                            }
                        }
                    } while (data.moveToNext());

                    // Restores the checked state for paths that were already chosen, matching by
                    // exact path string.
                    if (selectedImages.size() != 0) {
                        int length = images.size();
                        for (int i = 0; i < length; i++) {
                            for (String path : selectedImages) {
                                if (images.get(i).path.equals(path)) {
                                    images.get(i).isSelected = true;
                                }

                            }
                        }
                    }

                    imageAdapter.setImages(images);
                    if (checkedPaths != null && checkedPaths.size() > 0) {
                        imageAdapter.addImagesByPath(checkedPaths);

                    }

                    // Runs only when the cursor had rows; an empty result leaves the grid, the
                    // folder list and folderLoaded untouched, so a later non-empty load still
                    // builds folders.
                    folderAdapter.setFolders(folders);
                    folderLoaded = true;
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            loadImages(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Records a tracking event, then opens the square camera screen for a result under
     * REQUEST_CODE.
     */
    private void openCamera() {
        StatisticsManager.getInstance().trackEvent(getContext(), "PICSHARE-takephoto");
        Intent intent = new Intent(getActivity(),CameraActivity.class);
        intent.putExtra("title",getString(R.string.take_photo));
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {

            if (data == null) {
                return;
            }

            Uri imageUri = data.getData();
            if (imageUri == null) {
                return;
            }

            if (!StringUtils.isEmpty(imageUri.getPath())) {
                Intent intent = new Intent(getActivity(), ImageFilterActivity.class);
                intent.putExtra("croppedMapPath", imageUri.getPath());
                intent.putExtra("widthHeightRatio", 1.0f);
                // One ImageSelectComplete is reused between the camera path and the footer click;
                // each path overwrites its fields before sending it.
                if (selectResult == null) {
                    selectResult = new ImageSelectComplete();

                }
                selectResult.imgPaths = selectedImages;
                selectResult.extraTags = extraTags;
                selectResult.keyWords = keyWords;
                selectResult.activityKey = activityKey;
                selectResult.defaultText = defaultText;
                selectResult.hostName = hostName;
                selectResult.hostId = hostId;
                selectResult.hostType = hostType;
                selectResult.isActive = isActive;
                selectResult.eventId = eventId;
                selectResult.eventHostId = eventHostId;
                selectResult.eventName = eventName;
                intent.putExtra("data", selectResult);
                getActivity().startActivity(intent);
            }


        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectComplete imageComplete) {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.footer) {
            StatisticsManager.getInstance().trackEvent(getContext(), "submit_next");
            if (selectedImages.size() > 0) {
                if (selectResult == null) {
                    selectResult = new ImageSelectComplete();

                }
                selectResult.imgPaths = selectedImages;
                selectResult.keyWords = keyWords;
                selectResult.extraTags = extraTags;
                selectResult.activityKey = activityKey;
                selectResult.defaultText = defaultText;
                selectResult.hostName = hostName;
                selectResult.hostId = hostId;
                selectResult.hostType = hostType;
                selectResult.eventId = eventId;
                selectResult.eventHostId = eventHostId;
                selectResult.eventName = eventName;
                if (isActive) {
                    EventBus.getDefault().post(selectResult);
                } else {
                    Intent postIntent = new Intent(getActivity(), PostSocialMessageActivity.class);
                    postIntent.putExtra("imgPaths", selectResult);
                    getActivity().startActivity(postIntent);
                }
                getActivity().finish();
            } else {
                ((BaseAbsImgSelectActivity)getActivity()).showToastById(R.string.add_one_pic);
            }
        } else if (id == R.id.multi_image_cancel) {

            getActivity().finish();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the grid after it was disabled on the camera tap, for example when returning
        // from the camera screen.
        gridView.setEnabled(true);

    }

    /**
     * Request code 13 routes the answer to onRequestPermissionsResult. In the branch without a
     * rationale the grid is re-enabled right away; in the other it stays disabled until onResume.
     * With permission already granted, or below Android M, the camera opens directly.
     */
    public void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 13);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 13);
                    gridView.setEnabled(true);
                }

            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 starts the image loader on a grant and does nothing on a denial. Code 13 opens
        // the camera on a grant and otherwise shows a hint to enable the camera permission. An
        // empty grantResults array counts as a denial.
        switch (requestCode) {
            case 10:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    getLoaderManager().initLoader(0, null, loaderCallbacks);
                }
                break;
            case 13:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                } else { //提示开启相机权限
                    ((BaseAbsImgSelectActivity)getActivity()).showToastById(R.string.camera_permission_tips);
                }

                break;
        }

    }

}
