/*
 * Header of a container row: bind shows the model's item name and right-button text. A button
 * click opens the model's right-button URL, then calls onMoreClick, which subclasses may override
 * to add their own behaviour.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.NewMemberContainerBaseViewModel;
import com.meldadex.router.Router;

public abstract class ContainerViewHolder<M extends NewMemberContainerBaseViewModel> extends TagFilterHolder<M> {

    private final TextView itemName = findViewById(R.id.tv_itemName);
    private final TextView rightButton = findViewById(R.id.tv_rightBt);
    private String rightBtSkipUrl;

    public ContainerViewHolder(View itemView) {
        super(itemView);
        // The layout may lack the button, so the click handler is installed only when it exists.
        if(rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before a bind that supplied a URL do nothing, and onMoreClick runs
                    // only after the route has been opened.
                    if(itemView != null && rightBtSkipUrl != null) {
                        Router.getInstance().open(itemView.getContext(), rightBtSkipUrl);
                        onMoreClick();
                    }
                }
            });
        }
    }

    public void bind(M m) {
        if(m == null){
            return;
        }
        if(itemName != null) {
            itemName.setText(m.getItemName());
        }
        rightBtSkipUrl = m.getRightBtSkipUrl();
        bindTextView(rightButton, m.getSubTitleName(), m.getRightBtSkipUrl());
    }

    protected void onMoreClick() {

    }
}
