/*
 * Shows a list of topic tags to pick from, plus a keyword search over channels. onCreate reads the
 * selected tag names, the recommended list (falling back to a cached copy) and the history list
 * from the intent, and marks entries whose names are already selected. initContent builds the
 * default list from these, and typing replaces it with paged search results fetched through
 * ShareSearchLoader. Tapping a row posts it on the EventBus and usually closes the screen.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.SelectTalkAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.SelectTalk;
import com.meldadex.code.entity.SelectTalkList;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.ShareSearchLoader;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectTalkListActivity extends BaseListViewActivity {

    /**
     * Default rows: an optional recent-use title row with the history tags, then an optional
     * hot-topic title row with the recommended tags. The list is shown again whenever the search
     * box becomes empty.
     */
    private ArrayList<SelectTalk> shownTags = new ArrayList<>();
    private ArrayList<SelectTalk> historyTags = new ArrayList<>();
    /**
     * Holds only the rows built by the latest search response, not the whole list shown.
     */
    private ArrayList<SelectTalk> searchResults = new ArrayList<>();
    private SelectTalkList recommendList;
    private EditText searchEdit;
    private String searchText;
    /**
     * Paging cursor returned by the last search response and sent back with the next request;
     * cleared whenever the text changes.
     */
    private String pid;
    /**
     * Character count, not measured length, of the last text that passed the limit; used as the
     * starting cut point when later input is too long.
     */
    private int lastValidLength;
    private ShareSearchLoader channelLoader;
    /**
     * Names of tags chosen before this screen opened; rows are marked checked by exact name match.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_talk_list;
    }

    @Override
    protected void initContent() {
        adapter = new SelectTalkAdapter(this);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        loadingView.setEmptyContent(R.drawable.no_found404, R.string.netWorkError);
        setHeaderTitle(R.string.activity_add_topic);
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The adapter index is taken as one less than the list position, so the
                        // code assumes the list shows one extra leading row.
                        SelectTalk talk = (SelectTalk) adapter.getItem(position - 1);
                        EventBus.getDefault().post(talk);
                        // A row with tagId "-1" and contentNum -1 is the typed-keyword row built
                        // by addSearchKeywordItem or bindChannels, so it is tracked by name; every
                        // other row is tracked by id.
                        if ("-1".equals(talk.tagId) && talk.contentNum == -1) {//搜索频道
                            StatisticsManager.getInstance().trackEventWithValue(SelectTalkListActivity.this,
                                    "sns_pic_channel_choose_clk",talk.tagName+",最近使用");
                        }else {
                            StatisticsManager.getInstance().trackEventWithValue(SelectTalkListActivity.this,
                                    "sns_pic_channel_choose_clk",talk.tagId+",热门频道");
                        }
                        //点击分组标题时不关闭页面
                        if (!getString(R.string.hot_topic).equals(talk.tagName)
                                && !getString(R.string.recent_user_topic).equals(talk.tagName)) {
                            finish();
                        } else {
                            // Title rows are made with contentNum -1 and keep the screen open; a
                            // real tag that happens to share a title's name but has a count still
                            // closes it.
                            if (talk.contentNum != -1) {
                                finish();
                            }
                        }
                    }
                });
        // initContent reads historyTags and recommendList, so onCreate fills them before
        // super.onCreate.
        if (historyTags.size() > 0) {
            SelectTalk talk = new SelectTalk();
            talk.tagName = getString(R.string.recent_user_topic);
            talk.contentNum = -1;
            shownTags.add(0, talk);
            shownTags.addAll(historyTags);
        }
        addHotTopic();
        adapter.addAll(shownTags);
        loadingView.hideLoading();

        ViewUtils.setGone(true, findViewById(R.id.cancel_btn));
        ImageView leftImage = (ImageView) findViewById(R.id.left_img);
        leftImage.setImageResource(R.drawable.common_icon_back);
        ViewUtils.setGone(false, leftImage);

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.search_channel);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                // Any edit starts a fresh search from the first page with no cursor.
                page = FIRST_PAGE;
                endReached = 0;
                pid = null;
                if (!StringUtils.isEmpty(searchText)) {
                    // Length comes from StringUtils.getTextLength, which may differ from the
                    // character count; 60 is the limit on that measure.
                    int length = StringUtils.getTextLength(searchText);
                    if (length < 60) {
                        lastValidLength = searchText.length();
                        requestChannels();
                    } else if (length == 60) {
                        lastValidLength = searchText.length();
                        showToastById(R.string.input_too_long);
                        requestChannels();
                    } else {
                        showToastById(R.string.input_too_long);
                        int end = Math.min(lastValidLength, searchText.length());
                        while (end > 0 && StringUtils.getTextLength(searchText.substring(0, end)) > 60) {
                            end--;
                        }
                        searchEdit.setText(searchText.substring(0, end));
                        searchEdit.setSelection(end);
                    }
                } else {
                    // Empty text restores the default rows without a request.
                    adapter.clear();
                    adapter.addAll(shownTags);
                }
            }
        });
    }

    /**
     * 添加热门话题
     */
    private void addHotTopic() {
        // Adds a title row with contentNum -1 and the recommended tags, only when there is at
        // least one recommended tag.
        if (recommendList != null && recommendList.data != null && recommendList.data.size() > 0) {
            SelectTalk talk = new SelectTalk();
            talk.tagName = getString(R.string.hot_topic);
            talk.contentNum = -1;
            shownTags.add(shownTags.size(), talk);
            shownTags.addAll(recommendList.data);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With search text, the next page is fetched using the page and pid stored from the last
        // response; otherwise the default list has no more pages, so loading is marked ended.
        if (!StringUtils.isEmpty(searchText)) {
            requestChannels();
        } else {
            endReached = 1;
            finishLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
        传递过来的有三个list
        1.推荐话题 recommendTopic
        2.历史话题 historyTopic
        3.已经选择的话题 selectedTopic
         */
        ArrayList<String> tempTags = getIntent().getStringArrayListExtra("selectedTopic");
        // A null or empty extra leaves selectedTags empty, so no row is marked checked.
        if (tempTags != null && tempTags.size() > 0) {
            selectedTags.addAll(tempTags);
        }
        recommendList = getIntent().getParcelableExtra("recommendTopic");
        // Without a recommended list in the intent, the proposed tags from the cached topic issue
        // are used, if any exist.
        if (recommendList == null) {//为空时取缓存中的话题
            JsonFileStore<MomentIssue> m_jsonStore_topicIssue = new JsonFileStore<MomentIssue>("topicIssueCache");
            MomentIssue issue = m_jsonStore_topicIssue.load(this, MomentIssue.class);
            if (issue != null && issue.proposedTagList != null && issue.proposedTagList.size() > 0) {
                recommendList = new SelectTalkList();
                recommendList.data = issue.proposedTagList;
                // Each recommended tag is compared with every selected name; duplicates only set
                // the same flag again.
                if (recommendList.data != null && recommendList.data.size() > 0 && selectedTags.size() > 0) {
                    for (int i = 0; i < recommendList.data.size(); i++) {
                        for (int j = 0; j < selectedTags.size(); j++) {
                            if (selectedTags.get(j).equals(recommendList.data.get(i).tagName)) {
                                recommendList.data.get(i).isChecked = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (recommendList.data != null && recommendList.data.size() > 0 && selectedTags.size() > 0) {
                for (int i = 0; i < recommendList.data.size(); i++) {
                    for (int j = 0; j < selectedTags.size(); j++) {
                        if (selectedTags.get(j).equals(recommendList.data.get(i).tagName)) {
                            recommendList.data.get(i).isChecked = true;
                        }
                    }
                }
            }
        }

        SelectTalkList tempList = getIntent().getParcelableExtra("historyTopic");
        if (tempList != null && tempList.data != null && tempList.data.size() > 0) {
            historyTags.addAll(tempList.data);
            // History tags get the same name-match check as the recommended tags.
            for (int i = 0; i < historyTags.size(); i++) {//历史话题
                for (int j = 0; j < selectedTags.size(); j++) {
                    if (selectedTags.get(j).equals(historyTags.get(i).tagName)) {
                        historyTags.get(i).isChecked = true;
                    }
                }
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void requestChannels() {
        // The loader and its listener are created once and reused; each call searches with the
        // current text, page and pid.
        if (channelLoader == null) {
            channelLoader = new ShareSearchLoader("2");
            channelLoader.setListener(new ShareSearchLoader.SearchResultListener() {

                @Override
                public void onSuccess(AbstractList<Channel> channelList) {
                    finishLoading();
                    // The text may have been cleared while the request was running, so the default
                    // rows are shown instead of results.
                    if (StringUtils.isEmpty(searchText)) {
                        adapter.clear();
                        adapter.addAll(shownTags);
                    } else {
                        if (channelList != null) {
                            if (channelList.doc != null && channelList.doc.size() > 0) {
                                bindChannels(channelList.doc);
                            } else {
                                // An empty first page shows just the keyword row; an empty later
                                // page leaves the shown rows as they are.
                                if (page == FIRST_PAGE)
                                    addSearchKeywordItem();//添加搜索关键字
                            }

                            // Paging state is taken from the response after bindChannels runs, so
                            // bindChannels still sees the page that was just fetched.
                            endReached = channelList.isEnd;
                            pid = channelList.pid;
                            page = channelList.nextPage;
                            updateFooter();
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    showToast(errorMsg);
                    finishLoading();
                    // Errors on any page replace the whole list with the keyword row.
                    addSearchKeywordItem();//添加搜索关键字
                }
            });

        }
        channelLoader.search(searchText, page, pid);
    }

    /**
     * 添加联想的关键字
     */
    private void addSearchKeywordItem() {
        // Replaces the list with a single row for the typed text, using tagId "-1" and contentNum
        // -1, the marker the click listener checks for.
        adapter.clear();
        searchResults.clear();
        SelectTalk talk = new SelectTalk();
        talk.tagName = searchText;
        talk.contentNum = -1;
        talk.tagId = "-1";
        searchResults.add(talk);
        adapter.add(talk);
    }

    private void bindChannels(ArrayList<Channel> list) {
        SelectTalk talk;
        int searchSize = list.size();
        // Needs a non-empty list, which the caller ensures. On the first page the adapter is
        // cleared and the keyword row is put first, unless the first result's title equals the
        // text exactly; later pages are appended.
        searchResults.clear();
        if (page == FIRST_PAGE) {//第一页清除老搜索结果
            adapter.clear();
            if (!searchText.equals(list.get(0).title)) {//如果搜索的关键字和频道title不同,则添加关键字
                talk = new SelectTalk();
                talk.tagName = searchText;
                talk.contentNum = -1;
                talk.tagId = "-1";
                searchResults.add(talk);
            }
        }
        for (int i = 0; i < searchSize; i++) {
            talk = new SelectTalk();
            Channel item = list.get(i);
            talk.tagName = item.title;
            talk.contentNum = item.contentNum;
            talk.tagId = item.id;
            // Marks results whose title matches a selected name, as for the history and
            // recommended tags.
            if (selectedTags.size() > 0) {
                for (int j = 0; j < selectedTags.size(); j++) {
                    if (selectedTags.get(j).equals(talk.tagName)) {
                        talk.isChecked = true;
                    }
                }
            }
            searchResults.add(talk);
        }
        adapter.addAll(searchResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText the soft keyboard is hidden, and the event
        // then goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and fall back to onTouchEvent if nothing there
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断点击位置是否需要隐藏键盘
     *
     * @param v     当前获取焦点的view
     * @param event 分发的事件
     * @return 是否需要隐藏输入框 true 需要
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for a null or non-EditText focus. The view's window position is compared
        // with the touch point using strict bounds, so a touch exactly on an edge counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return !(v instanceof TabLayout);
            }
        }
        return false;
    }
}
