/*
 * Lists image folders for a photo picker. Row 0 is an "all pictures" entry that totals every
 * folder's image count and shows the first folder's cover. Row i for i of 1 or more shows folder
 * i-1. selectedIndex marks one row with an indicator, and changing it redraws the list.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Fragment fragment;

    /**
     * Never null, because it starts as an empty list and setFolders either replaces it with a
     * non-empty one or clears it.
     */
    private List<Folder> folders = new ArrayList<>();
    int selectedIndex = 0;

    public FolderAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFolders(List<Folder> folders) {
        // A non-empty list is kept by reference. A null or empty one clears the current list in
        // place, which also empties a list a caller passed in earlier.
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the "all pictures" entry, so the count is at least 1 even with no
        // folders.
        return folders.size() + 1;
    }

    public Folder getFolder(int i) {
        // Row 0 has no folder of its own, so getItem(0) is null too.
        if (i == 0) return null;
        return folders.get(i - 1);
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderHolder holder = null;
        // The FolderHolder constructor stores itself as the tag, so recycled views give back their
        // holder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_folder, viewGroup, false);
            holder = new FolderHolder(view);
        } else {
            holder = (FolderHolder) view.getTag();
        }

        if (holder != null) {
            if (i == 0) {
                holder.name.setText("所有图片");
                // The total comes from countImages; folders with 3 and 5 images show 8张.
                holder.size.setText(countImages() + "张");
                // With no folders, no cover load is started for row 0.
                if (folders.size() > 0) {
                    Folder f = folders.get(0);
                    Glide.with(fragment).load(new File(f.cover.path)).fitCenter().into(holder.cover);
                }
            } else {
                Folder folder = getFolder(i);
                holder.bind(folder);
            }

            // Exactly the row equal to selectedIndex shows the indicator; an index of count or
            // more marks none.
            if (selectedIndex == i) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    private int countImages() {
        int count = 0;
        // Returns 0 for an empty list without looping.
        if (this.folders == null || this.folders.size() == 0) return count;
        for (Folder folder : this.folders) {
            count += folder.images.size();
        }
        return count;
    }

    public void setSelectedIndex(int i) {
        // Selecting the current row again skips the redraw.
        if (selectedIndex == i) return;
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    class FolderHolder {

        ImageView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        FolderHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.cover);
            name = (TextView) itemView.findViewById(R.id.name);
            size = (TextView) itemView.findViewById(R.id.size);
            indicator = (ImageView) itemView.findViewById(R.id.indicator);

            itemView.setTag(this);
        }

        void bind(Folder folder) {
            name.setText(folder.name);
            size.setText(folder.images.size() + "张");
            // Loads from the path string, while row 0 wraps its path in a File.
            Glide.with(fragment).load(folder.cover.path).crossFade().fitCenter().into(cover);
        }
    }
}
