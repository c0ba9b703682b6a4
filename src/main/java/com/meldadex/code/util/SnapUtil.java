/*
 * Turns share cards into JPEG files and passes them to the user. shareSnap collects, in a fixed
 * order, the remote image paths that a card's parameter object needs and hands them to
 * SnapshotCollector. On the UI thread it reads the returned path list back in that same order,
 * writing the local paths onto the same object. It then fills the card view, draws it into a
 * bitmap and compresses that into the image cache directory. The result goes to a review dialog,
 * or for UserWeeded straight to saveOrShareSnap, which shares to WeChat Moments or saves to the
 * gallery, then recursively deletes the cache directory on a background thread. captureViewToFile
 * does only the render-and-save step, without collecting images or compressing.
 */
package com.meldadex.code.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.activity.fragment.dialog.ReviewSnapDialog;
import com.meldadex.code.activity.fragment.dialog.SandClockLoadingDialog;
import com.meldadex.code.entity.ArticleSnapParam;
import com.meldadex.code.entity.HighlightText;
import com.meldadex.code.entity.RestaurantSnapParam;
import com.meldadex.code.entity.snap.PersonalCard;
import com.meldadex.code.entity.snap.UserWeeded;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.snap.ArticleCardSnapView;
import com.meldadex.code.view.snap.PersonalCenterSnapView;
import com.meldadex.code.view.snap.RestaurantCardSnapView;
import com.meldadex.code.view.snap.UserWeededSnapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SnapUtil {

    /**
     * Deletes the whole image cache directory recursively on a new thread, so every file cached
     * there goes, not only snaps; it is called only after a share or save outcome, when the snap
     * file is no longer needed.
     */
    private static void clearSnapCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cacheDir = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext()).getAbsolutePath();
                File snapsFile = new File(cacheDir);
                ImageUtils.deleteRecursive(snapsFile);
            }
        }).start();
    }

    /**
     * 生成专属名片
     */
    public static <T> void shareSnap(final BaseActivity activity, final T t, final View v) {
        // The network is checked before any dialog appears; without network only the failure toast
        // is shown. A null t returns silently after this check.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.snap_create_fail, Toast.LENGTH_LONG).show();
            return;
        }
        if (t == null) {
            return;
        }

        // This dialog is dismissed in both outcomes of the compression step below.
        final SandClockLoadingDialog sandClockLoadingDialog = SandClockLoadingDialog.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.tips_snap_create));

        // The order of adding is a contract with the callback, which consumes the returned list
        // front to back. For a restaurant card with shopIcon and memberImg set, imgBg empty, and
        // two type-1 texts, the list is [shopIcon, memberImg, text1, text2].
        final List<String> snapPaths = new ArrayList<>();
        if (t instanceof RestaurantSnapParam) {
            RestaurantSnapParam param = (RestaurantSnapParam) t;
            if (!TextUtils.isEmpty(param.shopIcon)) {
                snapPaths.add(param.shopIcon);
            }
            if (!TextUtils.isEmpty(param.imgBg)) {
                snapPaths.add(param.imgBg);
            }
            if (!TextUtils.isEmpty(param.memberImg)) {
                snapPaths.add(param.memberImg);
            }
            // Only highlight texts of type 1 contribute, and their content is used as an image
            // path.
            for (int i = 0; i < param.text.size(); i++) {
                HighlightText highlightText = param.text.get(i);
                if (highlightText.type == 1) {
                    snapPaths.add(highlightText.content);
                }
            }
        } else if (t instanceof ArticleSnapParam) {
            ArticleSnapParam articleSnapParam = (ArticleSnapParam) t;
            // The avatar is added without an emptiness check, so it holds index 0 that the
            // callback reads unconditionally.
            snapPaths.add(articleSnapParam.avatarPath);
            snapPaths.addAll(articleSnapParam.imgPath);
        } else if (t instanceof PersonalCard) {
            PersonalCard personalCard = (PersonalCard) t;
            snapPaths.add(personalCard.showPicUrl);
            snapPaths.add(personalCard.showPicSmallUrl);
            if (personalCard.behaviorPics != null) {
                snapPaths.addAll(personalCard.behaviorPics);
            }
        } else if (t instanceof UserWeeded) {
            snapPaths.add(((UserWeeded) t).showSmallPic);
        }


        // The listener's pathList is read assuming the same order in which snapPaths were added
        // here.
        SnapshotCollector snapshotCollector = new SnapshotCollector(activity, snapPaths);
        snapshotCollector.start(new SnapshotCollector.OnSnapshotsLoadedListener() {
            @Override
            public void onSnapshotsLoaded(final List<String> pathList) {
                // View setup and drawing must happen on the UI thread, so everything after loading
                // runs through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String shareText = "";
                        int shareType = 0;
                        // The view's type, not t's type, selects the branch and shareType. In the
                        // restaurant, article and personal branches, a t of the wrong type leaves
                        // shareText empty and the view without new data.
                        if (v instanceof RestaurantCardSnapView) {
                            shareType = 2;
                            if (t instanceof RestaurantSnapParam) {
                                shareText = "把商户名片分享给好友";
                                // Each optional image that was non-empty at collection time used
                                // one slot, so its path is taken from index 0 and removed, moving
                                // the next path to the head.
                                if (!TextUtils.isEmpty(((RestaurantSnapParam) t).shopIcon)) {
                                    ((RestaurantSnapParam) t).locationShopIcon = pathList.get(0);
                                    pathList.remove(0);
                                }
                                if (!TextUtils.isEmpty(((RestaurantSnapParam) t).imgBg)) {
                                    ((RestaurantSnapParam) t).locationImgBg = pathList.get(0);
                                    pathList.remove(0);
                                }
                                if (!TextUtils.isEmpty(((RestaurantSnapParam) t).memberImg)) {
                                    ((RestaurantSnapParam) t).locationMemberImg = pathList.get(0);
                                    pathList.remove(0);
                                }
                                // each remaining path belongs to the next highlight text of type 1
                                int textIndex = 0;
                                // textIndex remembers where the last match was, so each path goes
                                // to a later text. With texts [type 0, type 1, type 1] and two
                                // paths, path 0 lands on text 1 and path 1 on text 2.
                                for (int i = 0; i < pathList.size(); i++) {
                                    for (int j = textIndex; j < ((RestaurantSnapParam) t).text.size(); j++) {
                                        HighlightText highlightText = ((RestaurantSnapParam) t).text.get(j);
                                        if (highlightText.type == 1) {
                                            highlightText.locationPath = pathList.get(i);
                                            textIndex = j + 1;
                                            break;
                                        }
                                    }
                                }

                                ((RestaurantCardSnapView) v).setData((RestaurantSnapParam) t);
                            }
                        } else if (v instanceof ArticleCardSnapView) {
                            shareType = 3;
                            if (t instanceof ArticleSnapParam) {
                                shareText = "把图文分享给好友";
                                ((ArticleSnapParam) t).locationAvatarPath = pathList.get(0);
                                // After the avatar is removed, the remaining paths are the article
                                // images, in the order they were added.
                                pathList.remove(0);
                                // The list is created only when null; the paths are then appended
                                // to whatever list is already there.
                                if (((ArticleSnapParam) t).locationImgPath == null) {
                                    ((ArticleSnapParam) t).locationImgPath = new ArrayList<String>();
                                }
                                for (String path : pathList) {
                                    ((ArticleSnapParam) t).locationImgPath.add(path);
                                }

                                ((ArticleCardSnapView) v).setData((ArticleSnapParam) t);
                            }
                        } else if (v instanceof PersonalCenterSnapView) {
                            shareType = 0;
                            if (t instanceof PersonalCard) {
                                shareText = "把个人名片分享给好友";
                                ((PersonalCard) t).locationShowPicUrl = pathList.get(0);
                                // Index 0 was the large picture; removing it brings the small one
                                // to the head. What remains after that is assigned as the behavior
                                // picture list, as the same list object.
                                pathList.remove(0);
                                ((PersonalCard) t).locationShowPicSmallUrl = pathList.get(0);
                                pathList.remove(0);
                                ((PersonalCard) t).locationBehaviorPics = pathList;
                                ((PersonalCenterSnapView) v).setData((PersonalCard) t);
                            }
                        } else if (v instanceof UserWeededSnapView) {
                            shareType = 1;
                            shareText = "把足迹分享给好友";
                            if (t instanceof UserWeeded) {
                                ((UserWeeded) t).locationShowSmallPic = pathList.get(0);
                                pathList.remove(0);
                                ((UserWeededSnapView) v).setData((UserWeeded) t);
                            }
                        }

                        v.setDrawingCacheEnabled(true);
                        // Measuring with UNSPECIFIED in both directions lets the card take its own
                        // preferred size whatever its parent. Laying it out at (0,0) then gives
                        // getWidth and getHeight the sizes that createBitmap uses.
                        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                        v.buildDrawingCache(true);
                        // ARGB_8888 takes 4 bytes per pixel, so a 1080×3000 card needs about 13 MB
                        // before compression.
                        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        v.draw(canvas);

                        String cacheDir = ImageUtils.getCacheDirectory(MeldaDexApplication.getInstance().getApplicationContext()).getAbsolutePath();
                        // The millisecond timestamp gives each snap its own file name in the cache
                        // directory.
                        String snapPath = cacheDir + "/snap_new_" + System.currentTimeMillis() + ".jpg";

                        // The raw bitmap is first saved as a temporary cache file;
                        // compressImageToLimit then writes the final JPEG to snapPath and returns
                        // the boolean that chooses the branch below.
                        String tmpPath = ImageUtils.saveBitmapToCache("snap", bitmap);
                        boolean compress = ImageUtils.compressImageToLimit(tmpPath, snapPath);
                        // If compression fails, the loading dialog is dismissed and a failure
                        // message is shown.
                        if (compress) {
                            sandClockLoadingDialog.dismiss();
                            // UserWeeded cards skip the review dialog and go straight to share or
                            // save, chosen by their type field.
                            if (t instanceof UserWeeded) {
                                saveOrShareSnap(activity, snapPath, ((UserWeeded) t).type);
                            } else {
                                showSnapDialog(activity, snapPath, shareText, shareType);
                            }
                        } else {
                            sandClockLoadingDialog.dismiss();
                            Toast.makeText(activity, R.string.snap_create_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    public static void showSnapDialog(final BaseActivity activity, final String snapPath, final String shareText, final int shareType) {
        ReviewSnapDialog reviewSnapDialog = ReviewSnapDialog.newInstance(snapPath, shareText, shareType);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, which can happen because this runs from an asynchronous callback; such a dialog
        // is not restored if the activity is recreated.
        activity.getSupportFragmentManager().beginTransaction().add(reviewSnapDialog, "snapCard").commitAllowingStateLoss();
    }

    public static void saveOrShareSnap(final Activity activity, final String snapPath, int type) {
        // Type 0 shares the image to WeChat Moments, type 1 decodes it and saves it to the
        // gallery, and any other value does nothing, which also leaves the cache in place.
        if (type == 0) {
            ShareExecutor.shareWithCallback(ShareRequestFactory.createImageRequest(activity, WechatMoments.NAME, snapPath), new ShareExecutor.ShareListener() {

                @Override
                public void onShareComplete(String platform) {
                    Toast.makeText(activity, "已分享到朋友圈", Toast.LENGTH_LONG).show();
                    // The red-packet task "12" is recorded only on a completed share and only for
                    // a logged-in user.
                    if (LoginManager.getInstance().isLoggedIn(activity)) {
                        ShareRequests.saveTaskRedPacket("12");
                    }
                    clearSnapCache();
                }

                @Override
                public void onShareError(String platform, Throwable t) {
                    // Every share outcome clears the cache, so the snap file is removed whether
                    // the share completes, fails or is cancelled.
                    clearSnapCache();
                }

                @Override
                public void onShareCanceled(String platform) {
                    clearSnapCache();
                }
            });
        } else if (type == 1) {
            // The gallery copy is decoded back from the compressed JPEG on disk, not taken from
            // the drawn bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(snapPath);
            ImageUtils.saveBitmapToGallery(activity, bitmap);
            Toast.makeText(activity, R.string.tips_snap_saved, Toast.LENGTH_LONG).show();
            clearSnapCache();
        }
    }

    /**
     * 把视图绘制成位图并保存到缓存，返回文件路径
     */
    public static String captureViewToFile(View v) {
        // Uses the same measure, layout and draw steps as shareSnap, drawing whatever data the
        // view already holds. Here the uncompressed bitmap is saved, its path is returned
        // directly, and the cache is not cleared afterwards.
        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        String snapPath = ImageUtils.saveBitmapToCache("base", bitmap);

        return snapPath;

    }
}
