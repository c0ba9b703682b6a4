/*
 * Builds and fills one list row for an album: a header for the album's owner, a title, content and
 * collection counts, up to three cover pictures, and an optional cover layer over the pictures for
 * deleted, private or empty albums. obtain either inflates a new holder or gets back the one
 * stored in a recycled view's tag. setSource and setCurrentUser only store values that bind and
 * onClick read later, so they must be called before bind for that row. bind decides which cover
 * layer to show, and onClick uses the same viewer and owner fields to decide whether a tap opens
 * the detail screen.
 */
package com.meldadex.code.holder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.AlbumCollectionDetailActivity;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.PersonWithFollowView;

public class HotEnshrineHolder implements View.OnClickListener{
    public View itemView;
    private PersonWithFollowView header;
    private ImageView leftBigImage;
    private ImageView topSmallImage;
    private ImageView bottomSmallImage;
    private LinearLayout smallImagesLayout;
    private TextView titleText;
    private TextView contentsText;
    private TextView enshrineCountText;
    private View dividerView;

    // 私密描述
    private LinearLayout permissionLayout;
    private ImageView permissionIcon;
    private ImageView lockImage;
    private TextView permissionText;

    private HotEnshrine album;
    private int position;
    private String currentUserId;
    private boolean canViewPrivate;

    private String fromPage;
    private int headerIndex;

    /**
     * Reuses the holder that the constructor put in the view's tag, so a recycled row is never
     * inflated or looked up again.
     */
    public static HotEnshrineHolder obtain(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new HotEnshrineHolder(parent);
        } else {
            return (HotEnshrineHolder) convertView.getTag();
        }
    }

    private HotEnshrineHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_enshrine, parent, false);
        header = (PersonWithFollowView) itemView.findViewById(R.id.item_hot_enshrine_header);
        leftBigImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_img_left_big);
        topSmallImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_img_small_top);
        bottomSmallImage = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_img_small_bottom);
        smallImagesLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_enshrine_ll);
        titleText = (TextView) itemView.findViewById(R.id.item_hot_enshrine_txt_title);
        contentsText = (TextView) itemView.findViewById(R.id.item_hot_enshrine_txt_contents);
        enshrineCountText = (TextView) itemView.findViewById(R.id.item_hot_enshrine_txt_enshrine_number);
        dividerView = itemView.findViewById(R.id.item_hot_enshrine_line);
        permissionLayout = (LinearLayout) itemView.findViewById(R.id.item_hot_album_ll_permission_cover);
        permissionIcon = (ImageView) itemView.findViewById(R.id.item_hot_enshrine_album_permission);
        lockImage = (ImageView) itemView.findViewById(R.id.item_hot_album_img_permission_lock);
        permissionText = (TextView) itemView.findViewById(R.id.item_hot_album_txt_permission_description);
        // The whole row is the click target, and the tag makes this instance reachable from obtain
        // on reuse.
        itemView.setOnClickListener(this);
        itemView.setTag(this);
    }

    /**
     * When fromPage is non-empty, bind passes it to the header as tracking info; otherwise it
     * passes headerIndex. onClick also adds fromPage to the statistics value.
     */
    public void setSource(String fromPage, int headerIndex){
        this.headerIndex = headerIndex;
        this.fromPage = fromPage;
    }

    /**
     * currentUserId is compared with the album's userId to tell an owner from other viewers, and
     * canViewPrivate changes how a private album looks and whether tapping it does anything.
     */
    public void setCurrentUser(String currentUserId, boolean canViewPrivate) {
        this.canViewPrivate = canViewPrivate;
        this.currentUserId = currentUserId;
    }

    /**
     * A null album returns at once and leaves the row showing whatever it showed before. The cover
     * layer has three cases in order: a deleted album (status 1), a private album seen by someone
     * who is not its owner or with canViewPrivate set, and everything else, where only an empty
     * album gets a cover.
     */
    public void bind(final HotEnshrine album, int position, boolean showDivider) {
        if (album == null) {
            return;
        }
        contentsText.setText(contentsText.getResources().getString(R.string.content_count,album.contentNum));

        // INVISIBLE rather than GONE keeps the counter's space, so the layout does not shift
        // between albums with and without collections.
        if (album.collectNum == 0) {
            enshrineCountText.setVisibility(View.INVISIBLE);
        } else {
            enshrineCountText.setVisibility(View.VISIBLE);
            enshrineCountText.setText(album.collectStr);
        }
        titleText.setText(album.title);
        // 私密专辑角标
        if(TextUtils.equals(currentUserId, album.userId) && album.isPrivate == 1 && !canViewPrivate){
            permissionIcon.setVisibility(View.VISIBLE);
        } else{
            permissionIcon.setVisibility(View.GONE);
        }
        this.position = position;
        this.album = album;
        if(!TextUtils.isEmpty(fromPage)) {
            header.setTrackInfo(fromPage, position);
        }else{
            header.setSourceInfo(headerIndex, position);
        }
        header.setUserInfo(album.userId, currentUserId);
        header.bind(album.showPicSmallUrl, album.userName, album.time, 1, album.isVip,album.isPublic, album.isTalent, album.isStar, album.vipIcon);
        if(album.status == 1){
            permissionLayout.setVisibility(View.VISIBLE);
            permissionLayout.setBackgroundColor(ContextCompat.getColor(permissionLayout.getContext(), R.color.color_f4));
            lockImage.setVisibility(View.GONE);
            permissionText.setVisibility(View.VISIBLE);
            permissionText.setText(R.string.album_deleted_tip);
        }else if (album.isPrivate == 1 && (canViewPrivate || !TextUtils.equals(currentUserId, album.userId))) {
            permissionLayout.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.VISIBLE);
            lockImage.setImageResource(R.drawable.album_permission_on_lock_big);
            permissionText.setVisibility(View.VISIBLE);
            permissionText.setText(R.string.private_album_viewer_see_tip);
            // contentNum is a string, so an empty album is detected by the literal "0". A
            // non-empty private album draws its pictures under a tinted cover instead of a plain
            // one.
            if(TextUtils.equals(album.contentNum, "0")) {
                permissionLayout.setBackgroundColor(ContextCompat.getColor(permissionLayout.getContext(), R.color.color_f4));
            }else{
                permissionLayout.setBackgroundColor(ContextCompat.getColor(permissionLayout.getContext(), R.color.color_90_f4));
                bindPics(album);
            }
        } else {
            if(TextUtils.equals(album.contentNum, "0")){
                permissionLayout.setVisibility(View.VISIBLE);
                permissionLayout.setBackgroundColor(ContextCompat.getColor(permissionLayout.getContext(), R.color.color_f4));
                permissionText.setVisibility(View.VISIBLE);
                // This owner check uses the logged-in id from LoginManager rather than
                // currentUserId. An owner gets an add icon and an empty-album text, and anyone
                // else gets a not-found icon with no text.
                if(TextUtils.equals(album.userId, LoginManager.getInstance().getUserId()) && !canViewPrivate) {
                    lockImage.setVisibility(View.VISIBLE);
                    lockImage.setImageResource(R.drawable.album_add_icon);
                    permissionText.setText(R.string.album_empty);
                }else{
                    lockImage.setVisibility(View.VISIBLE);
                    lockImage.setImageResource(R.drawable.no_found404);
                    permissionText.setVisibility(View.GONE);
                }
            }else {
                permissionLayout.setVisibility(View.GONE);
                bindPics(album);
            }
        }
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * With three or more URLs, the second and third go to the small column; with fewer, the column
     * is hidden. The first URL always fills the large image.
     */
    private void bindPics(HotEnshrine album){
        if (album.picUrls.size() >= 3) {
            smallImagesLayout.setVisibility(View.VISIBLE);
            loadImage(album.picUrls.get(1), topSmallImage);
            loadImage(album.picUrls.get(2), bottomSmallImage);
        } else {
            smallImagesLayout.setVisibility(View.GONE);
        }
        // 大图
        loadImage(album.picUrls.get(0), leftBigImage);
    }

    /**
     * Each picture loads with a default placeholder, no transformations and no fade animation.
     */
    private void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance()
                .buildRequest(imageView.getContext(), url, R.drawable.bg_information_default0036, new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[0]).dontAnimate().into(imageView);
    }

    @Override
    public void onClick(View v) {
        // The row does nothing when tapped if the album is deleted, or if it is private and viewed
        // by its owner with canViewPrivate set. Otherwise the click is recorded as
        // "fromPage,userId,id", and the detail screen opens with the album id and the row
        // position.
        if(album.status == 1 || (album.isPrivate == 1 && canViewPrivate && TextUtils.equals(currentUserId, album.userId))){
            return;
        }else {
            StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "collect_album_click", fromPage + "," + album.userId + "," + album.id);
            Intent intent = new Intent(v.getContext(), AlbumCollectionDetailActivity.class);
            intent.putExtra("id", album.id);
            intent.putExtra("position", position);
            v.getContext().startActivity(intent);
        }
    }
}
