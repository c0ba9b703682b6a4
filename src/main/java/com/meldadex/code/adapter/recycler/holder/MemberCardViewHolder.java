/*
 * Fills the header card of the member page and sends its taps on. The constructor finds the child
 * views and sizes the two promo images to share the screen width. It also sets this holder as the
 * click listener. bindMember stores the MemberYPass and writes the greeting, the user info, the
 * two promo images, a styled spending line and the quick-entrance items. onClick reads the stored
 * MemberYPass to pick a link, so taps use whatever the latest bindMember call saved. Each tap
 * records a statistics event before it opens a route or an activity.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CardsActivity;
import com.meldadex.code.activity.CouponFreeNoUseActivity;
import com.meldadex.code.entity.MemberYPass;
import com.meldadex.code.entity.YPassInfo;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.QuickEntranceView;
import com.meldadex.code.view.RotateView;
import com.meldadex.router.Router;

/**
 * 会员页面-头部信息
 */

public class MemberCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * Taken from the item view once and used for image loading, colours, statistics and starting
     * activities.
     */
    private final Context context;

    //欢迎语
    private TextView welcomeTv;
    //头像
    private ImageView avatarImg;
    //购买/升级
    private TextView buyTv;
    //描述
    private TextView desTv;
    //标题
    private TextView titleTv;
    //会员明细
    private TextView moreTv;

    //消费信息
    private TextView detailTv;
    //左
    private ImageView leftImg;
    //右
    private ImageView rightImg;
    /**
     * Shows the card picture from userInfo.cardPicUrl. A tap opens CardsActivity whether or not
     * any data has been bound.
     */
    private RotateView memberImg;
    /**
     * Uses the item_member_quick_entrance layout for each entry. It gets its items from
     * memberInfo.privilege.privilegeList.
     */
    private final QuickEntranceView quickEntranceView;

    /**
     * Set by bindMember and read by onClick to choose the link to open. It may be null.
     */
    private MemberYPass memberInfo;

    public MemberCardViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        welcomeTv = (TextView) itemView.findViewById(R.id.welcome_tv);
        avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);
        buyTv = (TextView) itemView.findViewById(R.id.buy_tv);
        desTv = (TextView) itemView.findViewById(R.id.des_tv);
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        moreTv = (TextView) itemView.findViewById(R.id.more_tv);
        detailTv = (TextView) itemView.findViewById(R.id.detail_tv);
        leftImg = (ImageView) itemView.findViewById(R.id.left_img);
        rightImg = (ImageView) itemView.findViewById(R.id.right_img);
        memberImg = (RotateView) itemView.findViewById(R.id.member_img);

        // The two images sit side by side and share the width left after 60 dp is taken off. Each
        // keeps a 315:160 width-to-height ratio.
        ViewGroup.LayoutParams leftLayoutParams = leftImg.getLayoutParams();
        ViewGroup.LayoutParams rightLayoutParams = rightImg.getLayoutParams();
        int resetWidth = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 60.0F)) / 2;
        // Integer division truncates. For example, a screen width of 1080 with dpToPx giving 180
        // makes the width (1080 - 180) / 2 = 450 and the height 450 * 160 / 315 = 228.
        int resetHeight = resetWidth * 160 / 315;
        leftLayoutParams.width = resetWidth;
        leftLayoutParams.height = resetHeight;
        rightLayoutParams.width = resetWidth;
        rightLayoutParams.height = resetHeight;
        leftImg.setLayoutParams(leftLayoutParams);
        rightImg.setLayoutParams(rightLayoutParams);


        quickEntranceView = (QuickEntranceView) itemView.findViewById(R.id.quick_entrance_view);
        quickEntranceView.setLayoutId(R.layout.item_member_quick_entrance);

        // All five tappable views share this holder's onClick, which branches on the view id.
        moreTv.setOnClickListener(this);
        buyTv.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        memberImg.setOnClickListener(this);
    }

    /**
     * The object is stored before the null check, so a null input clears the links that onClick
     * uses. The views keep their earlier content in that case.
     */
    public void bindMember(MemberYPass memberInfo) {
        this.memberInfo = memberInfo;

        if (memberInfo == null) {
            return;
        }
        welcomeTv.setText(memberInfo.greetTitle);
        //用户基本信息
        YPassInfo userInfo = memberInfo.userInfo;
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(context, userInfo.userPicUrl, avatarImg);

            memberImg.setImageUrl(userInfo.cardPicUrl);

            // INVISIBLE rather than GONE keeps the button's space in the layout when
            // userInfo.button is empty.
            if (StringUtils.isEmpty(userInfo.button)) {
                buyTv.setVisibility(View.INVISIBLE);
            } else {
                buyTv.setText(userInfo.button);
                buyTv.setVisibility(View.VISIBLE);
            }

            desTv.setText(userInfo.vipTitle);

        }


        //运营位图片信息
        if (memberInfo.operateData != null && memberInfo.operateData.size() > 1) {
            // Both images load only when operateData has at least two entries. With fewer, the two
            // images keep what they showed before.
            ImageLoader.getInstance().displayImage(context, memberInfo.operateData.get(0).picUrl, leftImg);
            ImageLoader.getInstance().displayImage(context, memberInfo.operateData.get(1).picUrl, rightImg);
        }

        // Builds the detail line as the vice title at 14 dip in color_5, then two spaces, then
        // saveMoney. saveMoney is coloured with common_text over its whole length. Its leading
        // part, up to getNumberEndIndex, is 18 dip and bold.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (memberInfo.consumeInfo != null) {
            //复标题
            if (!StringUtils.isEmpty(memberInfo.consumeInfo.viceTitle)) {
                String front = memberInfo.consumeInfo.viceTitle;
                SpannableString frontSpan = new SpannableString(front);
                frontSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, front.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                frontSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_5)), 0, front.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.append(frontSpan);
                spanBuilder.append("  ");
            }

            //会员明细|省钱数量
            if (!TextUtils.isEmpty(memberInfo.consumeInfo.saveMoney)) {
                //数字部分的结束位置
                int end = StringUtils.getNumberEndIndex(memberInfo.consumeInfo.saveMoney);
                // The size and bold spans cover 0 to end, and the colour span covers the whole
                // string. When end is less than the length, only the leading part stands out.
                SpannableString behind = new SpannableString(memberInfo.consumeInfo.saveMoney);
                behind.setSpan(new AbsoluteSizeSpan(18, true), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                behind.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text)), 0, memberInfo.consumeInfo.saveMoney.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                behind.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.append(behind);
                spanBuilder.append("");
            }

            // detailTv is updated only when consumeInfo is non-null. An empty builder clears the
            // text when both parts are empty.
            detailTv.setText(spanBuilder);
        }


        // Items are replaced only when the list is non-empty. A null or empty list leaves the
        // earlier entries in place.
        if (memberInfo.privilege != null && memberInfo.privilege.privilegeList != null && memberInfo.privilege.privilegeList.size() != 0) {
            //快捷入口
            quickEntranceView.setItems(memberInfo.privilege.privilegeList);
        }


    }


    @Override
    public void onClick(View v) {
        // Only the more_tv branch fills intent, which the shared call at the end starts. The
        // member_img branch starts its activity directly.
        int viewId = v.getId();
        Intent intent = null;
        switch (viewId) {
            case R.id.buy_tv:
                StatisticsManager.getInstance().trackEvent(context, "ypass_after_sales_upgrade_cli");
                // The null checks let a tap made before bindMember, or after a null bind, record
                // the event without opening anything.
                if (memberInfo != null && memberInfo.userInfo != null) {
                    Router.getInstance().open(context, memberInfo.userInfo.schemeUrl, null);
                }
                break;
            case R.id.left_img:
                //左侧图片
                StatisticsManager.getInstance().trackEventWithValue(context, "ypass_after_sales_exhibition_click", "0");
                // The left image needs at least one entry and uses index 0. The right image needs
                // two and uses index 1. Each logs its side as "0" or "1" in the event value.
                if (memberInfo != null && memberInfo.operateData != null && memberInfo.operateData.size() > 0) {
                    Router.getInstance().open(context, memberInfo.operateData.get(0).linkUrl, null);
                }
                break;
            case R.id.right_img:
                //右侧图片
                StatisticsManager.getInstance().trackEventWithValue(context, "ypass_after_sales_exhibition_click", "1");
                if (memberInfo != null && memberInfo.operateData != null && memberInfo.operateData.size() > 1) {
                    Router.getInstance().open(context, memberInfo.operateData.get(1).linkUrl, null);
                }
                break;
            case R.id.member_img:
                //会员卡
                StatisticsManager.getInstance().trackEvent(context, "my_ypass_card_cli");
                context.startActivity(new Intent(context, CardsActivity.class));
                break;
            case R.id.more_tv:
                //会员明细
                StatisticsManager.getInstance().trackEvent(context, "ypass_after_sales_equity_detail_click");
                // Opens the detail list and passes the member_right_detail string as the "title"
                // extra.
                intent = new Intent(context, CouponFreeNoUseActivity.class);
                intent.putExtra("title", context.getString(R.string.member_right_detail));
                break;
        }

        if (intent != null) {
            context.startActivity(intent);
        }

    }
}
