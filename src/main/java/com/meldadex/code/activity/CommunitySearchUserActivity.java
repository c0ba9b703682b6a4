/*
 * Search screen in which an EditText drives the CommunitySearchUserFragment declared in the
 * layout. Each text change updates the clear icon and calls search(keyword, false). Cancel logs an
 * event and finishes. The clear icon empties the text, which runs the watcher again with an empty
 * keyword. Touch dispatch hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.CommunitySearchUserFragment;
import com.meldadex.code.manager.StatisticsManager;

/**
 * 搜索页面
 */
public class CommunitySearchUserActivity extends BaseActivity {
    private CommunitySearchUserFragment searchFragment;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelButton;

    /**
     * Holds the last text seen by the watcher. When the Editable is null this value is not
     * updated, and the previous keyword is sent to search again.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search_user);

        findViewById(R.id.left_img).setVisibility(View.GONE);
        clearButton = (ImageView) findViewById(R.id.clear_search_img);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        searchFragment = (CommunitySearchUserFragment) getSupportFragmentManager().findFragmentById(R.id.community_search_user_fragment);

        searchEdit.setHint(getString(R.string.search_user_hint));

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        SearchTextWatcher searchTextWatcher = new SearchTextWatcher();
        searchEdit.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == (R.id.cancel_btn)) {
            StatisticsManager.getInstance().trackEvent(this, "SNS-search-cancel");
            finish();
        } else if (id == R.id.clear_search_img) {
            // Clearing the text goes through afterTextChanged, which hides this icon and runs
            // search with an empty keyword.
            searchEdit.setText("");
        }
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s != null) {
                keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }

            // The search runs on every edit, including when the text becomes empty.
            searchFragment.search(keyword, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press checks focus, and the press itself is still dispatched normally. Other
        // events take the same two steps as the default dispatch: the window first, then
        // onTouchEvent if the window does not consume the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns false for null or for a non-EditText focus, so the keyboard is hidden only while an
     * EditText has focus. Worked example: an EditText at window position (40, 200) sized 600×100
     * spans x 40–640 and y 200–300. Edges count as outside, so a press at (40, 250) returns true.
     */
    public boolean isOutsideEditText(View view, MotionEvent ev) {
        if (view == null || !(view instanceof EditText)) {
            return false;
        }

        int l[] = {0, 0};
        view.getLocationInWindow(l);
        int top = l[1];
        int bottom = top + view.getHeight();

        int left = l[0];
        int right = left + view.getWidth();
        return (ev.getX() <= left || ev.getX() >= right || ev.getY() <= top
                || ev.getY() >= bottom) && !(view instanceof TabLayout);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The focused view's window token is used to close the keyboard.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
