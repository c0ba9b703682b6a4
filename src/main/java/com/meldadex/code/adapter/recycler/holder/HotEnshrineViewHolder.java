/*
 * Binds a card for a collected album: a user header with a follow control, a title, a content
 * count, a collect count and up to three cover images. setOwnerInfo and setPageSource store state
 * that bind and onClick read, so they must be called before bind. bind picks one of several
 * overlay states from the album's status, privacy, owner and content count. Covers load only when
 * the album's content is actually shown. onClick opens AlbumCollectionDetailActivity unless the
 * album is deleted, or is private and the owner is looking at it in owner view.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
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

public class HotEnshrineViewHolder extends BaseViewHolder implements View.OnClickListener {

    private PersonWithFollowView headerView;
    private ImageView leftBigImage;
    private ImageView topSmallImage;
    private ImageView bottomSmallImage;
    private LinearLayout smallImageLayout;
    private TextView titleText;
    private TextView contentText;
    private TextView enshrineCountText;
    private View divider;
    private LinearLayout permissionCover;
    private ImageView permissionBadge;
    private ImageView lockIcon;
    private TextView permissionText;

    private HotEnshrine enshrine;
    private int listPosition;
    public View itemView;


    private boolean isOwnerView;
    private String currentUserId;

    /**
     * pageSource also prefixes the click-tracking value. When it is empty, bind falls back to
     * passing sourcePosition to the header.
     */
    public void setPageSource(String pageSource, int sourcePosition) {
        this.sourcePosition = sourcePosition;
        this.pageSource = pageSource;
    }

    private int sourcePosition;
    private String pageSource;

    public HotEnshrineViewHolder(View itemView, int listPosition) {
        super(itemView, listPosition);
        headerView = ((PersonWithFollowView) itemView.findViewById(R.id.item_hot_enshrine_header));
        leftBigImage = (ImageView) itemView.findViewById(R
                .id.item_hot_enshrine_img_left_big);
        topSmallImage = (ImageView) itemView.findViewById(R.id
                .item_hot_enshrine_img_small_top);
        bottomSmallImage = (ImageView) itemView.findViewById(R.id
                .item_hot_enshrine_img_small_bottom);
        smallImageLayout = (LinearLayout) itemView.findViewById(R.id
                .item_hot_enshrine_ll);
        titleText = (TextView) itemView.findViewById(R.id
                .item_hot_enshrine_txt_title);
        contentText = (TextView) itemView.findViewById(R.id.item_hot_enshrine_txt_contents);
        enshrineCountText = (TextView) itemView.findViewById(R.id
                .item_hot_enshrine_txt_enshrine_number);

        divider = itemView.findViewById(R.id.item_hot_enshrine_line);


        permissionCover = (LinearLayout) itemView.findViewById(R.id
                .item_hot_album_ll_permission_cover);
        permissionBadge = (ImageView) itemView.findViewById(R.id
                .item_hot_enshrine_album_permission);
        lockIcon = (ImageView) itemView.findViewById(R.id
                .item_hot_album_img_permission_lock);
        permissionText = (TextView) itemView.findViewById(R.id
                .item_hot_album_txt_permission_description);

        this.itemView = itemView;
        this.itemView.setOnClickListener(this);
    }


    /**
     * currentUserId is compared with the album's userId for the private badge, the lock overlay
     * and click blocking. isOwnerView switches several of those branches.
     */
    public void setOwnerInfo(String currentUserId, boolean isOwnerView) {
        this.isOwnerView = isOwnerView;
        this.currentUserId = currentUserId;
    }

    public void bind(final HotEnshrine enshrine, final int listPosition, boolean
            isLastItem) {
        if (enshrine == null) {
            return;
        }

        contentText.setText(contentText.getResources().getString(R.string.content_count, enshrine.contentNum));
        //设置合集收藏数
        if (enshrine.collectNum == 0) {
            enshrineCountText.setVisibility(View.INVISIBLE);
        } else {
            enshrineCountText.setVisibility(View.VISIBLE);
            enshrineCountText.setText(enshrine.collectStr);
        }
        titleText.setText(enshrine.title);

        // The badge appears only when the current user owns the album, the album is private and
        // the card is not shown in owner view.
        boolean canShowPrivMark = TextUtils.equals(currentUserId, enshrine.userId) && enshrine.isPrivate == 1;
        permissionBadge.setVisibility((canShowPrivMark && !isOwnerView ? View.VISIBLE : View.GONE));

        this.listPosition = listPosition;
        this.enshrine = enshrine;
        // A non-empty pageSource takes priority over the numeric source position for header
        // tracking.
        if (!TextUtils.isEmpty(pageSource))
            headerView.setTrackInfo(pageSource, listPosition);
        else
            headerView.setSourceInfo(sourcePosition, listPosition);
        headerView.setUserInfo(enshrine.userId, currentUserId);
        headerView.bind(enshrine.showPicSmallUrl, enshrine.userName, enshrine.time, 1,
                enshrine.isVip, enshrine.isPublic, enshrine.isTalent, enshrine.isStar, enshrine.vipIcon);

        permissionText.setVisibility(View.VISIBLE);
        // Status 1 shows a solid cover with the deleted tip and no lock. Covers are not loaded,
        // and onClick ignores the card.
        if (enshrine.status == 1) {
            permissionCover.setVisibility(View.VISIBLE);
            permissionCover.setBackgroundColor(ContextCompat.getColor(permissionCover.getContext(), R.color
                    .color_f4));
            lockIcon.setVisibility(View.GONE);
            permissionText.setText(R.string.album_deleted_tip);
        } else {
            // Private albums get the lock overlay in owner view, or when the viewer is not the
            // owner. An owner viewing outside owner view falls through to the normal branches.
            if (enshrine.isPrivate == 1 && (isOwnerView || !TextUtils.equals(currentUserId, enshrine.userId))) {
                permissionCover.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.album_permission_on_lock_big);
                permissionText.setText(R.string.private_album_viewer_see_tip);
                // contentNum is a string, so emptiness is tested against "0". An empty private
                // album gets an opaque cover; a non-empty one gets the translucent color over its
                // covers.
                if (TextUtils.equals(enshrine.contentNum, "0")) {
                    permissionCover.setBackgroundColor(ContextCompat.getColor(permissionCover.getContext(), R
                            .color.color_f4));
                } else {
                    permissionCover.setBackgroundColor(ContextCompat.getColor(permissionCover
                            .getContext(), R.color.color_90_f4));
                    bindCovers(enshrine);
                }
            } else {
                // A public or owner-visible empty album keeps the cover. The owner, outside owner
                // view, sees an add icon with the empty text; everyone else sees the not-found
                // image with no text.
                if (TextUtils.equals(enshrine.contentNum, "0")) {
                    permissionCover.setVisibility(View.VISIBLE);
                    permissionCover.setBackgroundColor(ContextCompat.getColor(permissionCover.getContext(),
                            R.color.color_f4));
                    permissionText.setVisibility(View.VISIBLE);
                    // Ownership here is checked against the logged-in user from LoginManager, not
                    // against currentUserId.
                    if (TextUtils.equals(enshrine.userId, LoginManager.getInstance()
                            .getUserId()) && !isOwnerView) {
                        lockIcon.setVisibility(View.VISIBLE);
                        lockIcon.setImageResource(R.drawable.album_add_icon);
                        permissionText.setText(R.string.album_empty);
                    } else {
                        lockIcon.setVisibility(View.VISIBLE);
                        lockIcon.setImageResource(R.drawable.no_found404);
                        permissionText.setVisibility(View.GONE);
                    }
                } else {
                    permissionCover.setVisibility(View.GONE);
                    bindCovers(enshrine);
                }
            }
        }
        // Only the last item shows the divider line.
        divider.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
    }

    /**
     * The two small covers appear only when there are at least three URLs, using indexes 1 and 2.
     * With fewer, the small column is hidden. Index 0 always fills the large image, so picUrls is
     * expected to hold at least one URL.
     */
    private void bindCovers(HotEnshrine enshrine) {
        if (enshrine.picUrls.size() >= 3) {
            smallImageLayout.setVisibility(View.VISIBLE);
            loadImage(enshrine.picUrls.get(1), topSmallImage);
            loadImage(enshrine.picUrls.get(2), bottomSmallImage);
        } else {
            smallImageLayout.setVisibility(View.GONE);
        }
        loadImage(enshrine.picUrls.get(0), leftBigImage);
    }

    private void loadImage(String picUrl, ImageView imageView) {
        // Shows the default placeholder while loading and skips the fade animation, which avoids a
        // flicker when recycled cards rebind.
        ImageLoader.getInstance().buildRequest(imageView.getContext(), picUrl, R.drawable
                .bg_information_default0036).dontAnimate().into(imageView);
    }


    @Override
    public void onClick(View v) {
        // These conditions mirror bind: deleted albums and an owner's private album in owner view
        // do not open details.
        if (enshrine.status == 1 || (enshrine.isPrivate == 1 && isOwnerView && TextUtils
                .equals(currentUserId, enshrine.userId))) {
            return;
        }
        StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "collect_album_click",
                pageSource + "," + enshrine.userId + "," + enshrine.id);
        Intent intent = new Intent(v.getContext(), AlbumCollectionDetailActivity.class);
        // The detail screen receives the album id and the list position stored by the latest bind.
        intent.putExtra("id", enshrine.id);
        intent.putExtra("position", listPosition);
        v.getContext().startActivity(intent);
    }
}
