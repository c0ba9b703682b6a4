/*
 * Builds a modal list picker entirely in code, with no layout resource. The Builder collects a
 * title, the item strings and two optional callbacks, then create() stacks a title bar, a divider,
 * a list, another divider and a cancel row inside a new ListDialog. Tapping an item reports its
 * position to the item listener, and tapping the cancel row calls the cancel listener; both then
 * dismiss the dialog. Because the dialog is not cancelable, the back key and outside touches do
 * not close it.
 */
package com.meldadex.code.webview.HollyAndroidWebView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ListDialog extends Dialog {


    public ListDialog(Context context) {
        super(context);
    }

    /**
     * Every setter returns the same Builder so calls can be chained. The click handlers read the
     * listener fields when a click happens, not when create() runs, so a listener set after
     * create() still takes effect.
     */
    public static class Builder {

        private Context context;
        private String title;
        private List<String> items;
        private OnItemSelectListener itemListener;
        private OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setItemListener(OnItemSelectListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public Builder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 40 dp at
         * density 2.75 gives 110.0 + 0.5 = 110.5, which truncates to 110; at density 1.5 it gives
         * 60.
         */
        private int dpToPx(float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public ListDialog create() {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView tvTitle = new TextView(context);
            tvTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40)));
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(0xFFFFFFFF);
            tvTitle.setBackgroundColor(0xFF0094FF);
            tvTitle.setText(title);
            linearLayout.addView(tvTitle);

            View topDivider = new View(context);
            topDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            topDivider.setBackgroundColor(0xFF666666);
            linearLayout.addView(topDivider);

            ListView listView = new ListView(context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The adapter keeps the same list reference, not a copy. A null list shows no rows.
            listView.setAdapter(new ListAdapter(items));
            linearLayout.addView(listView);

            View bottomDivider = new View(context);
            bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            bottomDivider.setBackgroundColor(0xFF666666);
            linearLayout.addView(bottomDivider);

            TextView tvCancel = new TextView(context);
            tvCancel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40)));
            tvCancel.setText("取消");
            tvCancel.setGravity(Gravity.CENTER);
            linearLayout.addView(tvCancel);

            final ListDialog dialog = new ListDialog(context);
            // This has to come before setContentView, because Android rejects window feature
            // requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(linearLayout);
            // Back presses and outside taps are ignored, so only an item tap or the cancel row
            // dismisses the dialog.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The division happens before the multiplication, so the result rounds down a
                // little. For example, a 1080 px screen gives 1080 / 7 = 154, then 154 × 5 = 770
                // instead of 771.
                params.width = context.getResources().getDisplayMetrics().widthPixels / 7 * 5;
                window.setAttributes(params);
            }

            // The listener receives only the row position, which matches the index in the list
            // passed to setItems, so the caller looks up the string itself.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemListener != null) {
                        itemListener.onItemSelect(position);
                    }
                    dialog.dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * This is a non-static inner class so that it can use the Builder's context and dpToPx
         * when it creates rows.
         */
        private class ListAdapter extends BaseAdapter {
            private List<String> items;

            public ListAdapter(List<String> items) {
                this.items = items;
            }

            @Override
            public int getCount() {
                // With a null list the count is 0, so getView and getItem are never called for it.
                return items == null ? 0 : items.size();
            }

            public String getTextAt(int position) {
                return items.get(position);
            }

            @Override
            public Object getItem(int i) {
                return getTextAt(i);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * A new TextView and holder are created only when the ListView has no recycled row to
             * offer. A recycled row gets its holder back from the view tag.
             */
            @Override
            public View getView(int position, View contentView, ViewGroup viewGroup) {
                ViewHolder holder;
                View view;
                if (contentView == null) {
                    holder = new ViewHolder();
                    view = new TextView(context);
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(35));
                    view.setLayoutParams(params);
                    ((TextView) view).setGravity(Gravity.CENTER);
                    holder.label = (TextView) view;
                    view.setTag(holder);
                } else {
                    view = contentView;
                    holder = (ViewHolder) view.getTag();
                }

                // This runs for both new and recycled rows, so a reused view always shows the text
                // for its current position.
                holder.label.setText(items.get(position));
                return view;
            }

            private class ViewHolder {
                TextView label;
            }
        }

    }

    /**
     * Called when the cancel row is tapped, just before the dialog is dismissed.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Receives the zero-based index of the tapped row.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
