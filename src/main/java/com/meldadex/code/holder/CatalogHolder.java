/*
 * Binds one topic catalog row in a list: a cover image, the title wrapped in hash marks, optional
 * hot and event tags, a content count, up to five follower avatars with a participant count, and a
 * tap on the cover that routes to the item's scheme URL. The constructor looks up every child view
 * once and sets the top spacing and bottom divider from the mode. bind then fills those views from
 * a CatalogItem and keeps the item for onClick. obtain either inflates a new row or returns the
 * holder stored in a recycled view's tag, so bind must reset every view it may have changed.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ModeConstants;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.view.VipImageView;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class CatalogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View topSpace;
    private View bottomDivider;
    private ImageView backgroundImg;
    private TextView topicWords;
    private LinearLayout tagsLayout;
    private TextView tag1Text;
    private TextView tag2Text;
    private TextView contentNumText;
    private TextView joinNumText;
    private View dividerLine;
    private LinearLayout avatarsLayout;

    /**
     * Filled in slot order by the constructor; index i shows follower i, so its size must be at
     * least maxAvatars or the loop in bind throws.
     */
    private ArrayList<VipImageView> avatarViews = new ArrayList<>(5);

    /**
     * Last bound item; onClick reads its schemeUrl, so a tap acts on the current row's data even
     * after the row is reused.
     */
    private CatalogItem catalogItem;

    /**
     * Cap on shown avatars, and also the follower count at which joinNumText appears.
     */
    private int maxAvatars = 5;

    public CatalogHolder(int mode, View itemView) {
        super(itemView);
        bottomDivider = itemView.findViewById(R.id.item_topic_space_bottom);
        topSpace = itemView.findViewById(R.id.item_topic_space_top);
        backgroundImg = (ImageView) itemView.findViewById(R.id.item_topic_img_bg);
        // The tint is applied once here rather than in each bind, since this ImageView is reused
        // for every item.
        backgroundImg.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.color_40_black));
        topicWords = (TextView) itemView.findViewById(R.id.item_topic_txt_topic_words);
        tagsLayout = (LinearLayout) itemView.findViewById(R.id.item_topic_ll_tags);
        tag1Text = (TextView) itemView.findViewById(R.id.item_catalog_txt_tag1);
        tag2Text = (TextView) itemView.findViewById(R.id.item_catalog_txt_tag2);
        contentNumText = (TextView) itemView.findViewById(R.id.item_content_number);
        joinNumText = (TextView) itemView.findViewById(R.id.item_catalog_txt_join_number);
        avatarViews.add(0, (VipImageView) itemView.findViewById(R.id.item_catalog_img1));
        avatarViews.add(1, (VipImageView) itemView.findViewById(R.id.item_catalog_img2));
        avatarViews.add(2, (VipImageView) itemView.findViewById(R.id.item_catalog_img3));
        avatarViews.add(3, (VipImageView) itemView.findViewById(R.id.item_catalog_img4));
        avatarViews.add(4, (VipImageView) itemView.findViewById(R.id.item_catalog_img5));
        dividerLine = itemView.findViewById(R.id.item_divider_line);
        avatarsLayout = (LinearLayout) itemView.findViewById(R.id.item_catalog_ll_avatars);
        // Mode values other than these three leave both views as the layout inflated them.
        if (mode == ModeConstants.secondMode) {
            topSpace.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else if (mode == ModeConstants.firstMode) {
            topSpace.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else if (mode == ModeConstants.defaultMode) {
            topSpace.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
        }
        // obtain reads this tag back to reuse the holder for a recycled row.
        itemView.setTag(this);
    }

    public View getView() {
        return itemView;
    }

    public void bind(Context context, CatalogItem item) {
        catalogItem = item;
        // 设置封面图

        com.meldadex.code.util.image.ImageLoader.getInstance().displayWithPlaceholder(context,item.picUrl,backgroundImg,0);
        topicWords.setText(String.format("#%s#", item.title));
        // Example: isEvent 1 and isHot 0 show the tag row with only tag2Text; both 0 hide the
        // whole row. Each tag is shown only when its flag is exactly 1.
        if (item.isEvent + item.isHot > 0) {
            // 有标签则显示
            tagsLayout.setVisibility(View.VISIBLE);
            // 同样可能重用,所以不管有没有,都给设置一下
            setVisible(tag2Text, item.isEvent == 1);
            setVisible(tag1Text, item.isHot == 1);
        } else {
            // 无标签则不显示
            tagsLayout.setVisibility(View.GONE);
        }
        // The count text and the divider share one condition, so a zero or negative count hides
        // both.
        setVisible(contentNumText, item.contentNum > 0);
        setVisible(dividerLine, item.contentNum > 0);

        if (item.contentNum > 0) {
            // 有内容则显示数字
            contentNumText.setText(context.getString(R.string.content_count, "" + item.contentNum));
        }

        // A null or empty follower list hides the avatar row and skips the block below, so the
        // row's old avatar contents are hidden along with it.
        setVisible(avatarsLayout, item.followUserList != null && !item.followUserList.isEmpty());
        if (item.followUserList != null && !item.followUserList.isEmpty()) {
            // 有头像则显示
            int followSize = item.followUserList.size();
            // The participant count appears only once the list reaches the avatar cap; its text is
            // followNum capped at 99+, so 150 is shown as 99+.
            setVisible(joinNumText, followSize >= maxAvatars);
            // 判断参与人数
            joinNumText.setText(item.followNum > 99 ? "99+" : "" + item.followNum);
            // Example: 7 followers give showSize 5 and fill every slot; 3 followers fill slots 0
            // to 2 and hide slots 3 and 4.
            int showSize = followSize > maxAvatars ? maxAvatars : followSize;
            for (int i = 0; i < maxAvatars; i++) {
                VipImageView vipImageView = avatarViews.get(i);
                // 根据当前可用头像数设置是否显示
                setVisible(vipImageView, i < showSize);
                if (i < showSize) {
                    vipImageView.setAvatar(item.followUserList.get(i).showPicSmallUrl, item.followUserList.get(i).isVip == 1, item.followUserList.get(i).isPublic == 1);
                }
            }
        }
        // The listener is attached only when a URL exists and is not removed on rebind; onClick
        // checks the current item's URL again, so a reused row with no URL ignores taps.
        if (!TextUtils.isEmpty(item.schemeUrl)) {
            itemView.findViewById(R.id.item_topic_ll_cover).setOnClickListener(this);
        }
    }

    private void setVisible(View view, boolean b) {
        if (b) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * parent is used only to inflate without attaching; a non-null view must come from an earlier
     * obtain call, or its tag is not a CatalogHolder.
     */
    public static CatalogHolder obtain(int mode, View view, ViewGroup parent) {
        return view == null ?
                new CatalogHolder(
                        mode,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_catalog_normal, parent, false))
                : (CatalogHolder) view.getTag();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_topic_ll_cover:
                if (catalogItem != null && !TextUtils.isEmpty(catalogItem.schemeUrl)) {
                    Router.getInstance().open(v.getContext(), catalogItem.schemeUrl, null);
                }
                break;
        }
    }

}
