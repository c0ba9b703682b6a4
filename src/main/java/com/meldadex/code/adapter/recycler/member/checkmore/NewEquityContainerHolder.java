/*
 * Container row with a horizontal list of equity items fed to a NewMemberEquityAdapter. The
 * constructor builds the inner RecyclerView and its adapter once and hides the right-hand button.
 * bind sets the title and pushes the model list to the adapter only when it differs from the one
 * already shown, so rebinding the same data leaves the inner list as it is.
 */
package com.meldadex.code.adapter.recycler.member.checkmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.newmember.NewMemberEquityAdapter;
import com.meldadex.code.adapter.recycler.holder.ContainerViewHolder;
import com.meldadex.code.entity.viewModel.equity.NewMemberCheckMoreItemCommonWrapper;
import com.meldadex.code.entity.viewModel.equity.NewMemberContainerNewEquityViewModel;

import java.util.List;

public class NewEquityContainerHolder extends ContainerViewHolder<NewMemberContainerNewEquityViewModel> {

    private final TextView rightButtonText;
    private final TextView itemNameText;
    private final NewMemberEquityAdapter equityAdapter;
    private List<NewMemberCheckMoreItemCommonWrapper> models;

    public NewEquityContainerHolder(View itemView) {
        super(itemView);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mRecyclerView.setHasFixedSize(true);

        rightButtonText = (TextView) findViewById(R.id.tv_rightBt);
        itemNameText = (TextView) findViewById(R.id.tv_itemName);
        rightButtonText.setVisibility(View.GONE);
        // Stops the inner list from taking focus in touch mode.
        mRecyclerView.setFocusableInTouchMode(false);
        Context _context = itemView.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false));
        equityAdapter = new NewMemberEquityAdapter();
        mRecyclerView.setAdapter(equityAdapter);
    }

    @Override
    public void bind(NewMemberContainerNewEquityViewModel data) {
        super.bind(data);
        // Hidden again on every bind as well as in the constructor.
        rightButtonText.setVisibility(View.GONE);
        // Null or empty data returns before the title and list are touched, so the previous
        // content stays on screen.
        if (null == data || data.isEmpty()) return;
        itemNameText.setText(data.getItemName());
        List<NewMemberCheckMoreItemCommonWrapper> _models = data.getModels();
        boolean reloadData = false;
        // Lists are compared with List.equals, so a new list with equal elements causes no reload,
        // and a null new list keeps the old one; on the first bind any non-null list is loaded.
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
