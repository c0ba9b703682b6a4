/*
 * Searches contacts locally: the screen receives a list of entries in the intent and filters it as
 * the user types, with no network request. loadData matches InviteUser entries by pen name,
 * ignoring case, and splits the matches into active users (status other than 0) and pending ones
 * (status 0). The adapter is then refilled with the Section headers of type 1 followed by the
 * active matches, then the headers of type 0 followed by the pending matches. An empty state is
 * shown when nothing matches. initContent looks up the views and then calls initData, which
 * installs the adapter and both listeners.
 */
package com.meldadex.code.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.InviteAdapter;
import com.meldadex.code.base.BaseListAc;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.InviteUser;
import com.meldadex.code.entity.Section;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class SearchContactsActivity extends BaseListAc {
    private ImageView backImg;
    private EditText searchEdit;
    /**
     * Full entry list from the "list" extra, holding user rows and section headers (topType 1);
     * loadData reads it on every call, so the extra must be present.
     */
    private ArrayList<BaseLists> allItems;
    /**
     * Rebuilt on each loadData call: matches with status 0 go here, and matches with any other
     * status go to activeUsers.
     */
    private ArrayList<BaseLists> pendingUsers = new ArrayList<>();
    private ArrayList<BaseLists> activeUsers = new ArrayList<>();
    private InviteAdapter contactAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_contacts;
    }

    private void initData() {
        allItems = getIntent().getParcelableArrayListExtra("list");
        contactAdapter = new InviteAdapter(SearchContactsActivity.this);
        contactAdapter.setKeyword(getIntent().getStringExtra("inviteText"));
        // The list is filtered in memory, so pull to refresh is turned off and the loader is
        // hidden at once.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setAdapter(contactAdapter);
        loadingView.hideLoading();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key runs loadData again, although the text watcher has already done
                // so; an empty box shows a hint toast instead. Returning false leaves the key to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        loadData();
                    } else {
                        showToastById(R.string.input_user_name);
                    }
                    return false;

                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the list again; clearing the box empties the adapter without
                // changing the loading view.
                if (!TextUtils.isEmpty(s.toString())) {
                    loadData();
                } else {
                    contactAdapter.clear();
                }
            }
        });
    }

    @Override
    protected void initContent() {
        backImg = (ImageView) findViewById(R.id.left_img);
        backImg.setVisibility(View.GONE);
        backImg.setImageResource(R.drawable.common_icon_back);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.search_user_hint);
        findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn: {
                finish();
                break;
            }

        }
    }


    @Override
    public void loadData() {
        // The key is trimmed, so a box holding only spaces passes the watcher's non-empty check
        // but gives "", which every pen name contains, so all users are listed.
        String searchKey = searchEdit.getText().toString().trim();

        activeUsers.clear();
        pendingUsers.clear();
        for (BaseLists item : allItems) {
            // Headers (topType 1) and entries that aren't InviteUser are skipped. A user matches
            // when its lower-cased pen name contains the lower-cased key; for example, "an"
            // matches "Dana".
            if (item.topType != 1) {
                if (item instanceof InviteUser) {
                    InviteUser user = (InviteUser) item;
                    if (user.penName.toLowerCase().contains(searchKey.toLowerCase())) {
                        if (user.status == 0) {
                            pendingUsers.add(user);
                        } else {
                            activeUsers.add(user);
                        }
                    }
                }
            }
        }
        // Active matches come first, and each group is preceded by every header of the matching
        // type found in allItems; a group with no matches gets no header.
        contactAdapter.clear();
        if (activeUsers != null && activeUsers.size() != 0) {
            for (BaseLists item : allItems) {
                if (item.topType == 1) {
                    if (item instanceof Section) {
                        Section section = (Section) item;
                        if (section.type == 1) {
                            contactAdapter.addAll(new BaseLists[]{section});
                        }
                    }
                }
            }
            contactAdapter.addAll(activeUsers);
        }
        if (pendingUsers.size() != 0) {
            for (BaseLists item : allItems) {
                if (item.topType == 1) {
                    if (item instanceof Section) {
                        Section section = (Section) item;
                        if (section.type == 0) {
                            contactAdapter.addAll(new BaseLists[]{section});
                        }
                    }
                }
            }
            contactAdapter.addAll(pendingUsers);
        }
        // With no match in either group the no-match state replaces the list; otherwise the loader
        // is hidden.
        if (pendingUsers.size() + activeUsers.size() == 0) {
            loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
        } else {
            loadingView.hideLoading();
        }
    }

}
