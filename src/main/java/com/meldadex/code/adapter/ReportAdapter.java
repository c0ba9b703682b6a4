/*
 * Lists report reasons as checkbox rows, with at most one row selected at a time. The choice is
 * tracked by selectedIndex, where -1 means none. Tapping a checkbox selects its row, or deselects
 * it if it is already selected. The new index, possibly -1, then goes to the PageCallback, and
 * every row is redrawn so only the selected one shows as checked. The last row also shows
 * input_content_tv.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.PageCallback;

import java.util.ArrayList;

/**
 * 举报选项列表适配器
 *
 */
public class ReportAdapter extends RecyclerView.Adapter {

    private final PageCallback listener;
    private final Context context;

    /**
     * setData does not reset this, so a selection survives a change of data.
     */
    private int selectedIndex = -1;

    private ArrayList<String> items = new ArrayList<>();

    public ReportAdapter( Context context, PageCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds ReportViewHolder.
        bindHolder((ReportViewHolder) holder, position);
    }

    public ReportViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
        return new ReportViewHolder(view);
    }

    public void bindHolder(ReportViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument are not
     * seen. A null list makes addAll throw.
     */
    public void setData(ArrayList<String> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView inputContentTv;
        private final TextView reportTxt;

        public ReportViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.select_check);
            reportTxt = (TextView) view.findViewById(R.id.report_ctv);
            inputContentTv = (TextView) view.findViewById(R.id.input_content_tv);
        }

        public void bind(final String txt, final int position) {
            // The last row shows the input view. With 5 reasons, only position 4 shows it.
            if (position == items.size() - 1) {
                inputContentTv.setVisibility(View.VISIBLE);
            } else {
                inputContentTv.setVisibility(View.GONE);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked example: with index 2 selected, tapping row 2 gives -1 and tapping
                    // row 3 gives 3.
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = position;
                    }
                    if (listener != null) {
                        listener.onPositionSelected(selectedIndex);
                    }
                    // A full redraw is needed to uncheck the row that was checked before.
                    notifyDataSetChanged();
                }
            });
            // Setting the checked state on every bind stops a recycled row from keeping another
            // row's check.
            if (selectedIndex == position) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            reportTxt.setText(txt);

        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
