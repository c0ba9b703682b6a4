/*
 * Lists silver coin records, one row each showing the record's remark, coin amount and time from a
 * UserGold. Row views are recycled, and each view keeps its GoldDetailHolder in its tag, which the
 * constructor sets.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.UserGold;

/**
 * 银币详情适配器
 */
public class GoldDetailAdapter extends BaseListAdapter<UserGold> {

    public GoldDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoldDetailHolder holder;
        View view;
        // A fresh view gets a new holder; a recycled one returns the holder from its tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gold_detail, parent, false);
            holder = new GoldDetailHolder(view);
        } else {
            view = convertView;
            holder = (GoldDetailHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return view;
    }

    class GoldDetailHolder {
        public TextView titleView;//标题
        public TextView moneyView;//金额
        public TextView timeView;//时间

        private GoldDetailHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title_tv);
            moneyView = (TextView) view.findViewById(R.id.money_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
            // Storing the holder here is what lets getView reuse it for recycled views.
            view.setTag(this);
        }

        public void bind(UserGold model) {
            titleView.setText(model.brevityRemark);
            moneyView.setText(model.golds);
            timeView.setText(model.time);
        }
    }
}
