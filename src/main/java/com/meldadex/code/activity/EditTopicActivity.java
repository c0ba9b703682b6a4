/*
 * Lets the user pick at most three topics for a post from a recommended list, a recently used list
 * and a search screen. When the user confirms, it posts the chosen list on the EventBus. initData
 * builds the lists from intent extras and keeps chosen topics in selectedTalks, reusing the same
 * SelectTalk object across lists so that one isChecked flag drives every flow view that shows it.
 * Taps on the flow views go through selectTalk or a direct removal, and refreshFlowViews then
 * redraws all three views. Topics picked on the search screen arrive as SelectTalk events on the
 * main thread between onCreate and onDestroy.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.entity.SelectTalk;
import com.meldadex.code.entity.SelectTalkList;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.IrregularFlowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题选择页
 */

public class EditTopicActivity extends BaseActivity {
    private IrregularFlowView selectFlowView, recentFlowView, recommendFlowView;
    private TextView recentTitleTv;
    private TextView selectedTopicTv;
    /**
     * Chosen topics in the order they were chosen, bound to selectFlowView and posted as-is on
     * confirm; selectTalk and the event handler refuse additions once it holds three.
     */
    private List<SelectTalk> selectedTalks = new ArrayList<>();
    /**
     * Entries here and in recentTalks can be the very objects held in selectedTalks, so their
     * isChecked flag shows whether they are chosen.
     */
    private List<SelectTalk> recommendTalks = new ArrayList<>();
    private List<SelectTalk> recentTalks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any search result can arrive and unregistered in onDestroy, so the
        // activity gets SelectTalk events only while it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_edit_talk);
        // initViews must run first because initData writes to the flow views and text views it
        // looks up.
        initViews();
        initData();
    }

    private void initViews() {
        ImageView leftImg = (ImageView) findViewById(R.id.left_img);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(R.drawable.common_icon_back);
        leftImg.setOnClickListener(this);

        ViewUtils.setGone(true, findViewById(R.id.cancel_btn));
        selectFlowView = (IrregularFlowView) findViewById(R.id.topic_select_ifv);
        recentFlowView = (IrregularFlowView) findViewById(R.id.topic_recently_use_ifv);
        recommendFlowView = (IrregularFlowView) findViewById(R.id.topic_recommend_ifv);
        recentTitleTv = (TextView) findViewById(R.id.topic_recently_use_tv);
        findViewById(R.id.topic_confirm_tv).setOnClickListener(this);

        EditText etSearch = (EditText) findViewById(R.id.search_edit);
        etSearch.setHint(R.string.search_channel);
        // TYPE_NULL keeps the keyboard from opening, so the search field acts only as a button
        // that opens the search screen in onClick.
        etSearch.setInputType(InputType.TYPE_NULL);
        etSearch.setOnClickListener(this);
        selectedTopicTv = (TextView) findViewById(R.id.topic_selected_tv);

        selectFlowView.setOnItemClickListener(new IrregularFlowView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes selectedTalks because that list is bound to selectFlowView;
                // clearing the shared flag first also unmarks the same topic in the recommend or
                // recent view on refresh.
                selectedTalks.get(position).isChecked = false;
                selectedTalks.remove(position);
                ViewUtils.setGone((selectedTalks.size() == 0), selectedTopicTv, selectFlowView);
                refreshFlowViews();
            }
        });
        recommendFlowView.setOnItemClickListener(new IrregularFlowView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // selectTalk toggles, so tapping an already checked recommended topic removes it
                // from the selection.
                selectTalk(recommendTalks.get(position));
                refreshFlowViews();
            }
        });
        recentFlowView.setOnItemClickListener(new IrregularFlowView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectTalk(recentTalks.get(position));
                refreshFlowViews();
            }
        });
    }

    /**
     * Toggles a topic in or out of the selection. At three chosen, only deselecting is allowed;
     * adding shows a toast and changes nothing. For example, with two chosen, an unchecked tap
     * adds a third; another unchecked tap is refused, while tapping one of the three removes it.
     * Removal uses equals, so the object tapped must be the one held in selectedTalks.
     */
    private void selectTalk(SelectTalk talk) {
        if (selectedTalks.size() >= 3 && !talk.isChecked) {
            showToastById(R.string.tips_post_channel_limit);
            return;
        }

        talk.isChecked = !talk.isChecked;
        if (talk.isChecked) {
            selectedTalks.add(talk);
            talk.isChecked = true;
        } else {
            selectedTalks.remove(talk);
            talk.isChecked = false;
        }
        // Visibility changes only at the edges: the section is hidden when the last topic goes and
        // shown when the first arrives; sizes 2 and 3 keep it as it is.
        if (selectedTalks.size() == 0) {
            ViewUtils.setGone(true, selectedTopicTv, selectFlowView);
        } else if (selectedTalks.size() == 1) {
            ViewUtils.setGone(false, selectedTopicTv, selectFlowView);
        }
    }

    /**
     * All three views are rebound because one toggle can change the checked mark shown in more
     * than one of them.
     */
    private void refreshFlowViews() {
        selectFlowView.setFlowViewData(selectedTalks);
        recommendFlowView.setFlowViewData(recommendTalks);
        recentFlowView.setFlowViewData(recentTalks);
    }

    /**
     * Reads recommended and recent topics as parcelled SelectTalkList extras and the preselected
     * topics as plain names. A name matching a recommended tagName reuses that object, so it shows
     * checked in both views; each unmatched name becomes a new checked SelectTalk. For example,
     * names [A, X] with recommended [A, B] give selectedTalks [A (shared), X (new)].
     */
    private void initData() {
        SelectTalkList recommendEntity = getIntent().getParcelableExtra("recommendTopic");
        SelectTalkList recentEntity = getIntent().getParcelableExtra("historyTopic");
        ArrayList<String> mSelectedTalks = getIntent().getStringArrayListExtra("selectedTopic");
        // Without recommended topics the recommend list stays empty; preselected and recent topics
        // are still shown.
        if (recommendEntity != null && recommendEntity.data != null && recommendEntity.data.size() > 0)
            recommendTalks.addAll(recommendEntity.data);
        if (mSelectedTalks != null && mSelectedTalks.size() > 0) {
            ArrayList<String> seletedTalkName = new ArrayList<>();
            for (int i = 0; i < recommendTalks.size(); i++) {
                for (int k = 0; k < mSelectedTalks.size(); k++) {
                    if (recommendTalks.get(i).tagName.equals(mSelectedTalks.get(k))) {
                        recommendTalks.get(i).isChecked = true;
                        selectedTalks.add(recommendTalks.get(i));
                        seletedTalkName.add(recommendTalks.get(i).tagName);
                    }
                }
            }
            // After this, only names absent from the recommended list remain; each remove(Object)
            // drops the first equal string.
            for (int i = 0; i < seletedTalkName.size(); i++) {
                mSelectedTalks.remove(seletedTalkName.get(i));
            }
            if (mSelectedTalks.size() > 0) {
                for (int i = 0; i < mSelectedTalks.size(); i++) {
                    SelectTalk selectTalk = new SelectTalk();
                    selectTalk.tagName = mSelectedTalks.get(i);
                    selectTalk.isChecked = true;
                    selectedTalks.add(selectTalk);
                }
            }
            selectFlowView.setFlowViewData(selectedTalks);
            ViewUtils.setGone(false, selectedTopicTv, selectFlowView);
        } else {
            ViewUtils.setGone(true, selectedTopicTv, selectFlowView);
        }
        // Each recent entry whose tagName matches a recommended topic is swapped for the
        // recommended object and moved to the end, so the shared flag keeps both views in step.
        // For example, recent [A, C] with recommended [A, B] becomes [C, A].
        if (recentEntity != null && recentEntity.data != null && recentEntity.data.size() > 0) {
            recentTalks.addAll(recentEntity.data);
            for (int i = 0; i < recommendTalks.size(); i++) {
                for (int j = 0; j < recentEntity.data.size(); j++) {
                    if (recommendTalks.get(i).tagName.equals(recentEntity.data.get(j).tagName)) {
                        recentTalks.remove(recentEntity.data.get(j));
                        recentTalks.add(recommendTalks.get(i));
                    }
                }
            }
            recentFlowView.setFlowViewData(recentTalks);
            ViewUtils.setGone(false, recentTitleTv, recentFlowView);
        } else {
            ViewUtils.setGone(true, recentTitleTv, recentFlowView);
        }
        recommendFlowView.setFlowViewData(recommendTalks);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.topic_confirm_tv:
                // The list object itself is posted, so subscribers receive the same instances this
                // activity marked as checked.
                EventBus.getDefault().post(selectedTalks);
                finish();
                break;
            case R.id.search_edit:
                // The search screen reports its choice back as a SelectTalk event, handled by
                // onEventMainThread.
                Intent intent = new Intent(this, SelectTalkListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectTalk event) {
        if (selectedTalks.size() == 3) {
            Toast.makeText(this, R.string.tips_post_channel_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedTalks.size() > 0) {
            boolean isExist = false;
            for (int i = 0; i < selectedTalks.size(); i++) {
                if (selectedTalks.get(i).tagName.equals(event.tagName)) {
                    isExist = true;
                }
            }
            if (!isExist) {
                if (selectedTalks.size() == 3) {
                    selectedTalks.remove(0);
                }
                event.isChecked = true;
                selectedTalks.add(event);
                selectFlowView.setFlowViewData(selectedTalks);
            }
        } else {
            event.isChecked = true;
            selectedTalks.add(event);
            selectFlowView.setFlowViewData(selectedTalks);
            ViewUtils.setGone(false, selectedTopicTv, selectFlowView);
        }
        // Mark the matching recommended topic so it is drawn as checked, and hold it in
        // selectedTalks in place of the added event object so both views share one flag.
        for (int j = 0; j < recommendTalks.size(); j++) {
            if (recommendTalks.get(j).tagName.equals(event.tagName)) {
                recommendTalks.get(j).isChecked = true;
                // For a topic skipped as already chosen, indexOf returns -1 and selectedTalks is
                // left as it was; only the recommended flag is set.
                int index = selectedTalks.indexOf(event);
                if (index >= 0) selectedTalks.set(index, recommendTalks.get(j));
            }
        }
        recommendFlowView.setFlowViewData(recommendTalks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
