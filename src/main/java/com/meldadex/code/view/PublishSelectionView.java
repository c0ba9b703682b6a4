/*
 * A bar in the post composer that shows up to three selected tags and opens a picker screen.
 * setType stores the source type and the tag list, sets the header text and icon, and for type 1
 * loads history and recommended topics from JSON file caches to pass to the picker. Tapping the
 * bar or its icon starts the picker with the current list. Tapping a cancel icon removes that
 * entry from the same list object the caller passed in, logs an event and redraws. getTitle joins
 * the list into the string used for submission.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.EditTopicActivity;
import com.meldadex.code.activity.SelectShareTabListActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.SelectTalkList;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

import java.util.ArrayList;

/**
 * 发帖时添加标签View
 */
public class PublishSelectionView extends RelativeLayout implements View.OnClickListener {

    private TextView titleText;
    private TextView title1Text;
    private TextView title2Text;
    private TextView title3Text;

    private LinearLayout title1Layout;
    private LinearLayout title2Layout;
    private LinearLayout title3Layout;

    private ImageView iconView;
    private ImageView publishIv;
    private ImageView cancelIv1;
    private ImageView cancelIv2;
    private ImageView cancelIv3;

    private RelativeLayout rootView;

    private SelectTalkList historyTopic;
    private SelectTalkList recommendTopic;

    private int type;//标签的来源类型，1：话题，2：红包活动
    /**
     * Held by reference, not copied, so removeTitle also changes the caller's list. refreshTitles
     * handles one to three entries; a longer list matches no case and leaves the rows as they
     * were.
     */
    private ArrayList<String> titles;

    public PublishSelectionView(Context context) {
        this(context, null);
    }

    public PublishSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.item_publish_selection, this, true);
        bindViews();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.publish_selection_icon_iv);
        publishIv = (ImageView) findViewById(R.id.publish_selection_iv);
        titleText = (TextView) findViewById(R.id.publish_selection_title_tv);
        title1Text = (TextView) findViewById(R.id.publish_selection_title1_tv);
        title2Text = (TextView) findViewById(R.id.publish_selection_title2_tv);
        title3Text = (TextView) findViewById(R.id.publish_selection_title3_tv);
        cancelIv1 = (ImageView) findViewById(R.id.publish_selection_cancel_iv1);
        cancelIv2 = (ImageView) findViewById(R.id.publish_selection_cancel_iv2);
        cancelIv3 = (ImageView) findViewById(R.id.publish_selection_cancel_iv3);
        title1Layout = (LinearLayout) findViewById(R.id.publish_selection_title1_layout);
        title2Layout = (LinearLayout) findViewById(R.id.publish_selection_title2_layout);
        title3Layout = (LinearLayout) findViewById(R.id.publish_selection_title3_layout);
        rootView = (RelativeLayout) findViewById(R.id.publish_selection_root_view);

        publishIv.setOnClickListener(this);
        cancelIv1.setOnClickListener(this);
        cancelIv2.setOnClickListener(this);
        cancelIv3.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * 初始化，设类型
     */
    public void setType(int type, ArrayList<String> titles) {
        this.type = type;
        this.titles = titles;
        refreshTypeView();
    }

    /**
     * Defaults to the topic header and icon, so an unrecognised type still shows them.
     */
    public void refreshTypeView() {
        int iconResId = R.drawable.submit_icon_topic;
        int topTextResId = R.string.tips_post_talk;

        switch (this.type) {
            case 1:
                topTextResId = R.string.tips_post_talk;
                iconResId = R.drawable.submit_icon_topic;
                title2Layout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke_white_solid_r3);
                title3Layout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke_white_solid_r3);
                // The two caches are loaded only for type 1; for other types the fields keep
                // whatever they held before.
                getHistoryTopic();
                getRecommendTopic();
                // Type 1 lets the first tag grow to 180 dp, while type 2 allows 150 dp.
                title1Text.setMaxWidth(StringUtils.dpToPx(getContext(), 180));
                break;

            case 2:
                topTextResId = R.string.tips_post_activity;
                iconResId = R.drawable.ic_post_activity;
                title2Layout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke_white_solid_r3);
                title3Layout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke_white_solid_r3);
                title1Text.setMaxWidth(StringUtils.dpToPx(getContext(), 150));
                break;
        }
        titleText.setText(topTextResId);
        iconView.setImageResource(iconResId);
        refreshTitles();
    }

    /**
     * 设置标题
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
        refreshTitles();
    }

    public ArrayList<String> getTitlesData() {
        return this.titles;
    }

    /**
     * Example: ["a","b"] shows "#a#" and "#b#", with rows 1 and 2 visible and row 3 hidden. Only
     * the single-entry case depends on type; two or three entries are always wrapped in #.
     */
    private void refreshTitles() {
        if (titles != null && titles.size() > 0) {
            switch (titles.size()) {
                case 1:
                    title1Text.requestLayout();
                    // A type 2 single entry is shown without the # marks.
                    if (this.type == 1) {
                        title1Text.setText("#" + titles.get(0) + "#");
                    } else {
                        title1Text.setText(titles.get(0));
                    }
                    title2Text.setText("");
                    title3Text.setText("");
                    ViewUtils.setGone(false, title1Layout);
                    ViewUtils.setGone(true, title2Layout, title3Layout);
                    break;

                case 2:
                    title1Text.requestLayout();
                    title2Text.requestLayout();
                    title1Text.setText("#" + titles.get(0) + "#");
                    title2Text.setText("#" + titles.get(1) + "#");
                    ViewUtils.setGone(false, title1Layout, title2Layout);
                    ViewUtils.setGone(true, title3Layout);
                    break;

                case 3:
                    title1Text.requestLayout();
                    title2Text.requestLayout();
                    title3Text.requestLayout();
                    title1Text.setText("#" + titles.get(0) + "#");
                    title2Text.setText("#" + titles.get(1) + "#");
                    title3Text.setText("#" + titles.get(2) + "#");
                    ViewUtils.setGone(false, title1Layout, title2Layout, title3Layout);
                    break;
            }
        } else {
            // A null or empty list clears all three texts and hides every row.
            title1Text.setText("");
            title2Text.setText("");
            title3Text.setText("");
            ViewUtils.setGone(true, title1Layout, title2Layout, title3Layout);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_selection_iv:
            case R.id.publish_selection_root_view:
                Intent intent = new Intent();
                String type_str = "";
                // Type 1 sends the cached history and recommended topics plus the current
                // selection. Type 2 sends only the first entry as "shareTab", and only when the
                // list has one.
                switch (this.type) {
                    case 1:
                        type_str = "添加话题";
                        intent.setClass(getContext(), EditTopicActivity.class);
                        intent.putExtra("historyTopic", this.historyTopic);
                        intent.putExtra("recommendTopic", this.recommendTopic);
                        intent.putStringArrayListExtra("selectedTopic", this.titles);
                        break;

                    case 2:
                        type_str = "参与的红包活动";
                        intent.setClass(getContext(), SelectShareTabListActivity.class);
                        if (this.titles != null && this.titles.size() > 0) {
                            intent.putExtra("shareTab", this.titles.get(0));
                        }
                        break;
                }
                // The event is logged before the activity starts, with the value chosen by type.
                StatisticsManager.getInstance().trackEventWithValue(getContext(), "sns_pic_release_clk", type_str);
                getContext().startActivity(intent);
                break;

            case R.id.publish_selection_cancel_iv1:
                removeTitle(0);
                break;

            case R.id.publish_selection_cancel_iv2:
                removeTitle(1);
                break;

            case R.id.publish_selection_cancel_iv3:
                removeTitle(2);
                break;
        }
    }

    private void removeTitle(int position) {
        // Guards an index past the end; for example, with two tags a tap on the third cancel icon
        // does nothing. Removing an entry shifts the later ones down, so the redraw stays compact.
        if (this.titles != null && this.titles.size() > position) {
            String type_str = this.type == 1 ? "添加话题" : "参与的红包活动";
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "sns_pic_delete_clk", type_str + "," + this.titles.get(position));
            this.titles.remove(position);
            refreshTitles();
        }
    }


    /**
     * 获取选择的标签字符串
     */
    public String getTitle() {
        // Type 1 joins entries with "||", so ["a","b","c"] gives "a||b||c". Type 2 returns only
        // the first entry. Any other type, or an empty or null list, returns an empty string.
        StringBuilder builder = new StringBuilder();
        if (this.titles != null && titles.size() > 0) {
            if (this.type == 1) {
                for (int i=0;i<titles.size();i++) {
                    builder.append(titles.get(i));
                    if (i != titles.size() -1) {
                        builder.append("||");
                    }
                }

            } else if (this.type == 2) {
                builder = new StringBuilder(titles.get(0));
            }
        }
        return builder.toString();
    }

    /**
     * 获取历史话题
     */
    private void getHistoryTopic() {
        JsonFileStore<SelectTalkList> historyStore = new JsonFileStore<>("historyTopic");
        // Loaded through the application context. A missing file or null data is replaced below,
        // so later readers get a non-null object and list.
        this.historyTopic = historyStore.load(MeldaDexApplication.getInstance(), SelectTalkList.class);
        if (this.historyTopic == null) {
            this.historyTopic = new SelectTalkList();
        }
        if (this.historyTopic.data == null) {
            this.historyTopic.data = new ArrayList<>();
        }
        // When StringUtils.isCurrentUser reports false for the stored user id, the cached file is
        // deleted and the in-memory copy is reset to empty.
        boolean isOk = StringUtils.isCurrentUser(this.historyTopic.userId, getContext());
        if (!isOk) {
            historyStore.delete(getContext());
            this.historyTopic.userId = "";
            this.historyTopic.data = new ArrayList<>();
        }
    }

    /**
     * 获取推荐话题
     */
    private void getRecommendTopic() {
        JsonFileStore<MomentIssue> fileStore = new JsonFileStore<>("topicIssueCache");
        MomentIssue item = fileStore.load(getContext().getApplicationContext(), MomentIssue.class);
        // Set only when the cached list is non-empty. Otherwise the field keeps its earlier value,
        // which is null before any successful load.
        if (item != null && item.proposedTagList != null && item.proposedTagList.size() > 0) {
            this.recommendTopic = new SelectTalkList();
            this.recommendTopic.data = item.proposedTagList;
        }
    }
}
