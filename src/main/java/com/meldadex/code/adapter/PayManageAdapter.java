/*
 * Lists PayManageBean records in a RecyclerView, showing card name, amount, date and pay method.
 * Each row has a cancel control that reports the tapped bean and its position to an
 * OnDeleteListener. The list is held by reference from the constructor, and the listener decides
 * what happens next; it can call removeItem to drop the row from that same list and refresh the
 * view.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.PayManageBean;

import java.util.List;

public class PayManageAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Shared with the caller rather than copied, so removeItem changes the caller's list too.
     */
    private List<PayManageBean> payItems;
    private OnDeleteListener deleteListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    public PayManageAdapter(Context context, List<PayManageBean> payItems) {
        this.context = context;
        this.payItems = payItems;
    }

    public PayViewHolder createHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pay_manage_adapter, parent, false);
        PayViewHolder holder = new PayViewHolder(view);
        return holder;
    }

    public void bindHolder(PayViewHolder holder, int position) {
        final PayManageBean bean = payItems.get(position);
        // Rows show getCode0, getCode1, getCode3 and getCode4; code2 is not displayed.
        holder.cardNameTv.setText(bean.getCode0());
        holder.moneyTv.setText(bean.getCode1());
        holder.dateTv.setText(bean.getCode3());
        holder.payMethodTv.setText(bean.getCode4());
        holder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing. The position passed is the index at bind
                // time.
                if (deleteListener != null) {
                    deleteListener.onDelete(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return payItems.size();
    }

    public void removeItem(int position) {
        // Removes from the shared list and then notifies. The full refresh after notifyItemRemoved
        // rebinds every row, so each cancel listener gets its current position again.
        payItems.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    class PayViewHolder extends RecyclerView.ViewHolder {
        private TextView cardNameTv; //卡名称
        private TextView moneyTv;
        private TextView dateTv;
        private TextView cancelTv;
        private TextView payMethodTv; //支付方式

        public PayViewHolder(View view) {
            super(view);
            cardNameTv = view.findViewById(R.id.tvCardName);
            moneyTv = view.findViewById(R.id.tvMoney);
            dateTv = view.findViewById(R.id.tvData);
            cancelTv = view.findViewById(R.id.tvCancel);
            payMethodTv = view.findViewById(R.id.tvPayMethod);
        }
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Receives the cancel tap with the row's bean and bind-time position.
     */
    public interface OnDeleteListener {
        void onDelete(PayManageBean bean, int position);
    }
}
