/*
 * Shows a titled cloud of hot search words in a TagFlowLayout, where tapping a word opens that
 * word's scheme through Router. Each bind builds a new TagAdapter over the item's list, inflating
 * one TextView per word, and installs a click listener that indexes the same list. The adapter and
 * the listener share that list, so a tag position maps directly to its entry.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewSearchHotWordsViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityHotWordsEntity;
import com.meldadex.code.widget.flowlayout.FlowLayout;
import com.meldadex.code.widget.flowlayout.TagAdapter;
import com.meldadex.code.widget.flowlayout.TagFlowLayout;
import com.meldadex.router.Router;

import java.util.List;

/**
 * Description : 搜索页热词模块
 */
public class SearchHotWordsViewHolder extends BaseViewHolder<NewSearchHotWordsViewModel> {

    private final TextView titleText;
    private final TagFlowLayout flowLayout;
    public SearchHotWordsViewHolder(View view) {
        super(view);
        titleText = (TextView) findViewById(R.id.tv_hotWordsTitle);
        flowLayout = (TagFlowLayout) findViewById(R.id.flWords);
    }

    @Override
    public void bind(NewSearchHotWordsViewModel item) {
        titleText.setText(item.getTitleName());
        final List<EquityHotWordsEntity> hotWords = item.getHotWords();
        final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // A null word list skips both setters, leaving the flow layout's previous adapter and
        // listener in place.
        if (hotWords != null) {
            flowLayout.setAdapter(new TagAdapter<EquityHotWordsEntity>(hotWords) {
                @Override
                public View getView(FlowLayout parent, int position, EquityHotWordsEntity equityHotWordsEntity) {
                    // The flow layout is passed only for layout params; attachToRoot is false, so
                    // the returned view is not added to it here.
                    TextView tv = (TextView) inflater.inflate(R.layout.item_flow_layout,
                            flowLayout, false);
                    // A null entry still yields a tag view, with the layout's default text.
                    if (equityHotWordsEntity != null) {
                        tv.setText(equityHotWordsEntity.getObjectName());
                    }
                    return tv;
                }
            });
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The bounds and null checks stop a position that has no entry from throwing;
                    // true reports the tap as handled, and false that nothing was opened.
                    if (position >= 0 && position < hotWords.size()) {
                        EquityHotWordsEntity hotWordsEntity = hotWords.get(position);
                        if (hotWordsEntity != null) {
                            Router.getInstance().open(itemView.getContext(), hotWordsEntity.getReScheme());
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }
}
