/*
 * Lists share targets for a dialog, with each row showing a platform name and icon taken from
 * resource ids in a Share. The caller supplies the list through setShares, and getView inflates
 * item_share_dialog rows and binds them through a holder kept in the view tag.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.Share;

import java.util.ArrayList;

public class ShareDialogAdapter extends BaseAdapter {

    public ArrayList<Share> shares;
    public final Context context;

    public ShareDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to do that if the adapter is already
     * attached.
     */
    public void setShares(ArrayList<Share> shares) {
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return shares == null ? 0 : shares.size();
    }

    @Override
    public Object getItem(int i) {
        return shares == null ? null : shares.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareDialogViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_dialog, parent, false);
            holder = new ShareDialogViewHolder(convertView);
        } else {
            holder = (ShareDialogViewHolder) convertView.getTag();
        }

        // getView is only called while getCount is above 0, which requires shares to be non-null.
        holder.bind(shares.get(position));

        return convertView;
    }

    /**
     * ViewHolder对象
     */
    private class ShareDialogViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ShareDialogViewHolder(View convertView) {
            initViews(convertView);

            convertView.setTag(this);
        }

        private void initViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_share_iv);
            textView = (TextView) view.findViewById(R.id.item_share_tv);
        }

        public void bind(Share share) {
            if (share != null) {
                // Both values are resource ids, so the int overloads of setText and
                // setImageResource are used; a null share leaves the recycled row's old content.
                textView.setText(share.platformNameResId);
                imageView.setImageResource(share.imgResId);
            }
        }
    }
}
