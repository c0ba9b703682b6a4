package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.SkuSearchFragment;
import com.meldadex.code.base.BaseFragmentActivity;

/**
 * 套系搜索：搜索框 + 结果列表（SkuSearchFragment），schemeUrl 的参数随每次搜索一起发送
 */
public class SkuSearchActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener {
    private EditText searchEdit;
    private View clearButton;
    private SkuSearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = findViewById(R.id.clear_search_img);
        // In this layout the left image serves as back, and the cancel button is hidden.
        findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        findViewById(R.id.left_img).setVisibility(View.VISIBLE);
        findViewById(R.id.left_img).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. Clearing the text therefore
                // hides it.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_search_filter;
    }

    @Override
    public Fragment createFragment() {
        // The fragment is kept for searching. It is null until this runs, and searches made before
        // then are ignored.
        fragment = SkuSearchFragment.getOrCreate(this, getIntent().getStringExtra("schemeUrl"));
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "SKU_TAG";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img) {
            finish();
        } else if (v.getId() == R.id.clear_search_img) {
            searchEdit.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank or empty keys are ignored after trimming.
        String key = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(key) && fragment != null) {
            fragment.search(key);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
