/*
 * Renders wallet records one row per WalletDetail in items: type name, status text, an order or
 * remark line, the amount and the time. Rows reuse a holder kept in the view's tag. The status
 * colour and the order line depend on the record's status and type and on the adapter's
 * selectedPosition.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.WalletDetail;
import com.meldadex.code.util.StringUtils;

public class WalletDetailAdapter extends BaseListAdapter<WalletDetail> {

    public WalletDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletViewHolder holder = null;
        if (convertView == null) {
            holder = new WalletViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.description_tv);
            holder.orderNumText = (TextView) convertView.findViewById(R.id.order_num_tv);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);

            convertView.setTag(holder);
        } else {
            holder = (WalletViewHolder) convertView.getTag();
        }

        // Every field is set on each bind, including clearing the order line, so a reused row
        // shows nothing from its earlier record.
        WalletDetail detail = items.get(position);
        holder.titleText.setText(detail.typeName);

        // An empty status text hides the line and skips the colour choice entirely.
        if (StringUtils.isEmpty(detail.statusStr)) {
            holder.descriptionText.setVisibility(View.GONE);
        } else {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(detail.statusStr);

            // The same test used for the order line (selectedPosition 1 or type 1) flips the
            // colours of statuses 0 and 1. For example, status 1 is red under that test but
            // color_00993a otherwise. Statuses not listed fall back to color_9.
            switch (detail.status) {
                case 0:
                    if (selectedPosition == 1 || detail.type == 1) {
                        holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.color_fd9835));
                    } else {
                        holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.color_9));
                    }
                    break;

                case 1:
                    if (selectedPosition == 1 || detail.type == 1) {
                        holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.color_00993a));
                    }
                    break;
                case 5:
                    holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.color_00993a));
                    break;
                case 4:
                case 2:
                    holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    break;
                default:
                    holder.descriptionText.setTextColor(ContextCompat.getColor(context, R.color.color_9));
                    break;
            }

        }
        // Under that test the row shows brevityRemark. Otherwise transNo is filled into the
        // transaction_no format string, or the line is set empty when transNo is empty.
        if (selectedPosition == 1 || detail.type == 1) {
            holder.orderNumText.setText(detail.brevityRemark);
        } else {
            if (!StringUtils.isEmpty(detail.transNo)) {
                String transNo = String.format(context.getString(R.string.transaction_no), detail.transNo);
                holder.orderNumText.setText(transNo);

            } else {
                holder.orderNumText.setText("");
            }
        }
        holder.moneyText.setText(detail.amountStr);
        holder.timeText.setText(detail.createTime);
        return convertView;
    }

    class WalletViewHolder {
        TextView titleText; // 标题
        TextView descriptionText; // 综合转账描述
        TextView orderNumText; // 交易单号
        TextView moneyText; // 金额
        TextView timeText; // 时间

    }
}
