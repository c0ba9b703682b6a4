/*
 * Container row with a horizontal list of recently used equities fed to a
 * NewMemberCheckMoreAdapter. The inner RecyclerView and adapter are set up once in the
 * constructor. bind sets the title and gives the adapter a new list only when it is non-null and
 * not equal to the list it already holds, so rebinding unchanged data does not reload the inner
 * list.
 */
package com.meldadex.code.adapter.recycler.member.checkmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.newmember.NewMemberCheckMoreAdapter;
import com.meldadex.code.adapter.recycler.holder.ContainerViewHolder;
import com.meldadex.code.entity.viewModel.equity.NewMemberCheckMoreItemCommonWrapper;
import com.meldadex.code.entity.viewModel.equity.NewMemberContainerRecentlyUsedEquityViewModel;

import java.util.List;

public class RecentlyUsedEquityHolder extends ContainerViewHolder<NewMemberContainerRecentlyUsedEquityViewModel> {

    private final TextView itemNameText;
    private final NewMemberCheckMoreAdapter equityAdapter;
    private List<NewMemberCheckMoreItemCommonWrapper> models;

    public RecentlyUsedEquityHolder(View itemView) {
        super(itemView);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        itemNameText = (TextView) findViewById(R.id.tv_itemName);
        mRecyclerView.setHasFixedSize(true);

        // The right-hand button is looked up only to hide it, and only here; bind never touches
        // it, unlike the new-equity row.
        findViewById(R.id.tv_rightBt).setVisibility(View.GONE);//TextView
        mRecyclerView.setFocusableInTouchMode(false);
        Context _context = itemView.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false));
        equityAdapter = new NewMemberCheckMoreAdapter();
        mRecyclerView.setAdapter(equityAdapter);
    }

    @Override
    public void bind(NewMemberContainerRecentlyUsedEquityViewModel data) {
        super.bind(data);
        // Null or empty data leaves both the title and the inner list as the last bind set them.
        if (null == data || data.isEmpty()) return;
        itemNameText.setText(data.getItemName());
        List<NewMemberCheckMoreItemCommonWrapper> _models = data.getModels();
        boolean reloadData = false;
        // With a list already held, a reload needs a non-null list that is not equal to it; with
        // none held, any non-null list is taken.
        if (null != models) {
            reloadData = null != _models && !models.equals(_models);
            if (reloadData) models = _models;
        } else {
            models = _models;
            reloadData = null != models;
        }
        if (reloadData) equityAdapter.setItems(models);
    }
}
