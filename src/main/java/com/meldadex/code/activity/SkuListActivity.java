/*
 * Hosts one list fragment chosen from the launching Uri: isNewType of 1 picks the privilege list,
 * and any other value picks the plain list. Both receive the category path, city id and title
 * taken from the Uri. The title bar shows the Uri title, and a filter click opens the current
 * fragment's search scheme through the router, or FilterActivity when that scheme is empty.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.SkuListFragment;
import com.meldadex.code.activity.fragment.SkuPrivilegeListFragment;
import com.meldadex.code.base.BaseFragmentActivity;
import com.meldadex.router.Router;

public class SkuListActivity extends BaseFragmentActivity {
    private SkuListFragment listFragment;
    private SkuPrivilegeListFragment privilegeFragment;
    private String categoryPath;
    private String title;
    private String query;
    private String cityId;
    private String isNewType;
    private String equityTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isNewType must be set before createFragment runs, since that method chooses the fragment
        // from it without reading it from the Uri.
        Uri uri = getIntent().getData();
        if (uri != null) {
            title = uri.getQueryParameter("title");
            isNewType = uri.getQueryParameter("isNewType");
            query = uri.getQuery();
        }
        super.onCreate(savedInstanceState);
        View filterView = findViewById(R.id.filter_tv);
        // The filter view is hidden here, although onClick still handles its id.
        filterView.setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public Fragment createFragment() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            title = uri.getQueryParameter("title");
            cityId = uri.getQueryParameter("cityId");
            equityTag = uri.getQueryParameter("equityTag");
            // Drops the leading slash of the path. With no path, the empty or null value is kept
            // as is.
            String path = uri.getPath();
            categoryPath = TextUtils.isEmpty(path) ? path : path.substring(1);
        }
        // A null or missing isNewType falls to the plain list; only one of the two fragment fields
        // is set per call.
        if ("1".equals(isNewType)) {
            // Only the privilege list receives equityTag.
            this.privilegeFragment = SkuPrivilegeListFragment.newInstance(categoryPath, cityId, title, equityTag);
            return privilegeFragment;
        } else {
            this.listFragment = SkuListFragment.newInstance(categoryPath, cityId, title);
            return listFragment;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.filter_tv) {
            // The plain list fragment is checked first; with neither fragment created, the click
            // does nothing.
            if (listFragment != null) {
                if (!TextUtils.isEmpty(listFragment.getHostSearchSchemeUrl())) {
                    Router.getInstance().open(this, listFragment.getHostSearchSchemeUrl(), null);
                } else {
                    Intent intent = new Intent(v.getContext(), FilterActivity.class);
                    v.getContext().startActivity(intent);
                }
            }else if(privilegeFragment != null) {
                if (!TextUtils.isEmpty(privilegeFragment.getSearchSchemeUrl())) {
                    Router.getInstance().open(this, privilegeFragment.getSearchSchemeUrl(), null);
                } else {
                    Intent intent = new Intent(v.getContext(), FilterActivity.class);
                    v.getContext().startActivity(intent);
                }
            }
        }
    }

}
