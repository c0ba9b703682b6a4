/*
 * Binds the membership header row of a list: card picture, open-membership text, validity and
 * savings lines, up to three equity thumbnails and an optional new-user gift banner. bind stores
 * the view model and its recommendation list in fields, and onClick later reads those fields to
 * pick a route, so taps depend on an earlier bind. The user strip above the card is refreshed by a
 * new HomeYpassController on every bind. The banner step also logs a statistics event and hands a
 * url/pic_url map to the application as extra parameters.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.controller.FilletImageView;
import com.meldadex.code.controller.HomeYpassController;
import com.meldadex.code.entity.viewModel.NewMemberHeadViewModelV2;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.NewMemberHeadEntityV2;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.RoundImageView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the click listener for the gift banner, the open-membership text, the card image and the
 * three equity images; any other view falls through to the empty default branch.
 */
public class NewMemberHeadHolder extends BaseViewHolder<NewMemberHeadViewModelV2> implements View.OnClickListener {

    private FilletImageView cardImage;
    private TextView openVipText;
    private TextView saveText;//累计已为您节省
    private TextView timeOutText;// 会员到期
    private RoundImageView equityImage1;//权益1
    private RoundImageView equityImage2; //权益2
    private RoundImageView equityImage3; //权益3
    private ImageView packageImage; //新人礼包
    private LinearLayout titleLayout, userLayout;
    private CircleImageView avatarImage; // 用户头像
    private ImageView memberImage; // 会员标志
    private TextView descText;// 用户描述
    private TextView userNameText; // 用户名字
    /**
     * Last bound model; bind assigns it before its null check, so a bind with null leaves it null.
     */
    private NewMemberHeadViewModelV2 model;
    /**
     * Kept from the last bind so an equity tap can look up its scheme by position.
     */
    private List<NewMemberHeadEntityV2.RecommendInfoBean> recommendList;
    private RelativeLayout alwaysLayout;

    public NewMemberHeadHolder(View itemView) {
        super(itemView);

        cardImage = (FilletImageView) findViewById(R.id.ivCard);
        openVipText = (TextView) findViewById(R.id.tvOpenVip);
        saveText = (TextView) findViewById(R.id.tvSave);
        timeOutText = (TextView) findViewById(R.id.tvTimeOut);
        equityImage1 = (RoundImageView) findViewById(R.id.iv01);
        equityImage2 = (RoundImageView) findViewById(R.id.iv02);
        equityImage3 = (RoundImageView) findViewById(R.id.iv03);
        packageImage = (ImageView) findViewById(R.id.iv_package);//新人礼包
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        userLayout = (LinearLayout) findViewById(R.id.llUser);
        avatarImage = (CircleImageView) findViewById(R.id.civ_avatar);
        //会员标志
        memberImage = (ImageView) findViewById(R.id.iv_member);
        descText = (TextView) findViewById(R.id.tvDes);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        alwaysLayout = (RelativeLayout) findViewById(R.id.rlAlways);
        // The six clickable views share this holder as listener, and onClick tells them apart by
        // view id.
        packageImage.setOnClickListener(this);
        openVipText.setOnClickListener(this);
        cardImage.setOnClickListener(this);
        equityImage1.setOnClickListener(this);
        equityImage2.setOnClickListener(this);
        equityImage3.setOnClickListener(this);
    }

    @Override
    public void bind(NewMemberHeadViewModelV2 data) {
        model = data;
        // On a null model the views keep whatever the previous bind showed.
        if (null == model) return;
        (new HomeYpassController(itemView.getContext(), titleLayout, userLayout, avatarImage, memberImage, descText, userNameText)).refresh();
        openVipText.setText(model.getOpenVipStr());
        int color;
        // The colour string may lack a leading '#', which toHexColor adds; if parsing still fails,
        // white is used so both text views still get a colour.
        try {
            color = Color.parseColor(toHexColor(model.getColorValidPeriod()));
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor(toHexColor("ffffff"));
        }
        timeOutText.setTextColor(color);
        saveText.setTextColor(color);
        timeOutText.setText(model.getEffectiveTime());
        // Digits in the savings text get the same colour at 1.4x size; see highlightDigits for a
        // worked case.
        saveText.setText(highlightDigits(model.getCumulativeSavings(), color));
        Glide.with(itemView.getContext()).load(model.getCardPic()).asBitmap().into(cardImage);
        recommendList = model.getRecommend();
        if (null != recommendList) {
            // A list with three or more entries shows the first three; a null list hides the
            // equity row.
            switch (recommendList.size()) {
                // An empty list hides the whole equity row, the same as a null list.
                case 0:
                    alwaysLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    alwaysLayout.setVisibility(View.VISIBLE);
                    equityImage1.setVisibility(View.VISIBLE);
                    equityImage2.setVisibility(View.GONE);
                    equityImage3.setVisibility(View.GONE);
                    // Each thumbnail shows the default avatar drawable while its picture loads.
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), recommendList.get(0).getEquityBigPic(), equityImage1, R.drawable.icon_default_avatar);
                    break;
                case 2:
                    alwaysLayout.setVisibility(View.VISIBLE);
                    equityImage1.setVisibility(View.VISIBLE);
                    equityImage2.setVisibility(View.VISIBLE);
                    equityImage3.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), recommendList.get(0).getEquityBigPic(), equityImage1, R.drawable.icon_default_avatar);
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), recommendList.get(1).getEquityBigPic(), equityImage2, R.drawable.icon_default_avatar);
                    break;
                default:
                    alwaysLayout.setVisibility(View.VISIBLE);
                    equityImage1.setVisibility(View.VISIBLE);
                    equityImage2.setVisibility(View.VISIBLE);
                    equityImage3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), recommendList.get(0).getEquityBigPic(), equityImage1, R.drawable.icon_default_avatar);
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), recommendList.get(1).getEquityBigPic(), equityImage2, R.drawable.icon_default_avatar);
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), recommendList.get(2).getEquityBigPic(), equityImage3, R.drawable.icon_default_avatar);
                    break;
            }
        } else {
            alwaysLayout.setVisibility(View.GONE);
        }


        // The map is handed to the application in both branches, so a bind without a banner resets
        // url and pic_url to empty strings instead of keeping earlier values.
        LinkedHashMap<String, Object> extMapUrl = new LinkedHashMap<>();
        // Only an exact empty string hides the banner; any other value, null included, takes the
        // display branch.
        if ("".equals(model.getNewMainBanner())) {
            //新人礼包图
            packageImage.setVisibility(View.GONE);
            extMapUrl.put("url", "");
            extMapUrl.put("pic_url", "");
        } else {
            packageImage.setVisibility(View.VISIBLE);
            //新人礼包图
            Glide.with(itemView.getContext()).load(model.getNewMainBanner()).asBitmap().placeholder(R.drawable.bg_information_default0036).into(packageImage);
            extMapUrl.put("url", model.getNewUserScheme());
            extMapUrl.put("pic_url", model.getNewMainBanner());
            // The impression event fires on every bind that shows the banner, not only the first.
            StatisticsManager.getInstance().trackEventWithParams(itemView.getContext(), "square_novice", extMapUrl);
        }
        MeldaDexApplication.getInstance().setExtraParams(extMapUrl);
    }

    @Override
    public void onClick(View v) {
        // Routes each tap through Router using schemes from the last bound model; the banner,
        // open-membership and card taps log a statistics event before opening.
        switch (v.getId()) {
            case R.id.iv_package:
                //新人礼包
                LinkedHashMap<String, Object> extParam = new LinkedHashMap<>();
                extParam.put("url", model.getNewUserScheme());
                extParam.put("pic_url", model.getNewMainBanner());
                StatisticsManager.getInstance().trackEventWithParams(itemView.getContext(), "square_my_equity_novice_cli", extParam);
                Router.getInstance().open(itemView.getContext(), model.getNewUserScheme(), null);
                break;
            case R.id.tvOpenVip:
                //去开通会员:square_my_equity_active_cli
                StatisticsManager.getInstance().trackEventWithValue(itemView.getContext(), "square_my_equity_active_cli", StatisticsManager.getInstance().getVipFlag());
                Router.getInstance().open(itemView.getContext(), model.getOpenVipSkipUrl(), null);
                break;
            case R.id.ivCard:
                //查看卡片 square_card_cli
                if (null != model) {
                    StatisticsManager.getInstance().trackEventWithValue(itemView.getContext(), "square_card_cli", model.getMyEquitiesScheme());
                    Router.getInstance().open(itemView.getContext(), model.getMyEquitiesScheme(), null);
                }
                break;
            case R.id.iv01:
                // Positions match the thumbnail order set in bind (iv01 is entry 0, iv02 entry 1,
                // iv03 entry 2); a thumbnail is visible only if the list had that many entries,
                // and a GONE view gets no clicks.
                Router.getInstance().open(itemView.getContext(), recommendList.get(0).getScheme(), null);
                break;
            case R.id.iv02:
                Router.getInstance().open(itemView.getContext(), recommendList.get(1).getScheme(), null);
                break;
            case R.id.iv03:
                Router.getInstance().open(itemView.getContext(), recommendList.get(2).getScheme(), null);
                break;
            default:

                break;
        }
    }


    /**
     * value可能没有#
     */
    private String toHexColor(String value) {
        // Prepares a colour string for Color.parseColor: a value StringUtils.isEmpty reports empty
        // gives "#ffffff", one already starting with '#' is returned as is, and any other gets '#'
        // in front, e.g. "ff8800" becomes "#ff8800". The result is not checked here; bind catches
        // parse failures.
        String defColor = "#" + "ffffff";
        if (isEmptyText(value)) {
            return defColor;
        }
        if (value.startsWith("#")) {
            return value;
        }
        return "#" + value;
    }

    private boolean isEmptyText(String value) {
        return StringUtils.isEmpty(value);
    }

    /**
     * Wraps the text and, for each ASCII digit, adds a colour span and a 1.4x size span over that
     * single character. For "Saved 12.5" the spans sit at indices 6, 7 and 9, and the '.' at 8
     * keeps normal size. Since bind also gives the whole TextView the same colour, the visible
     * change is the larger digits.
     */
    private SpannableStringBuilder highlightDigits(String targetString, int targetColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(targetString);
        for (int i = 0; i < targetString.length(); i++) {
            char item = targetString.charAt(i);
            if (item >= '0' && item <= '9') {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(targetColor);
                // EXCLUSIVE_EXCLUSIVE keeps each one-character span from growing over text
                // inserted at its edges.
                builder.setSpan(foregroundColorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(1.4f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
