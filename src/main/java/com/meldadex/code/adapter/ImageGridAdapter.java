/*
 * Backs a photo-picking grid in which an optional camera tile sits at position 0 and every later
 * position shows one Image, so positions and list indexes differ by one whenever showCamera is on.
 * The click handler keeps selection in two places at once. Each Image's isSelected flag drives its
 * checkmark and overlay, while the selectedPaths list enforces the limit of nine by its size and
 * is handed to the listener after every change. setImages replaces the data and addImagesByPath
 * marks preselected images. getView builds camera tiles and recycled image tiles, all at one
 * square size.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.Image;
import com.meldadex.code.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格适配器，首位可显示拍照入口，最多选择9张
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private boolean showCamera = true;
    private boolean selectable = true;

    /**
     * 全部图片
     */
    private List<Image> allImages = new ArrayList<>();
    /**
     * Images marked by addImagesByPath; the list is cleared whenever setImages runs.
     */
    private List<Image> pickedImages = new ArrayList<>();


    /**
     * Paths in tap order; setSelectedPaths swaps in the caller's list itself, so later taps add to
     * and remove from that same list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private OnSelectionChangedListener selectionListener;

    /**
     * Width and height in pixels of every tile, camera included, applied through itemLayoutParams.
     */
    int itemSize;
    private AbsListView.LayoutParams itemLayoutParams;

    public ImageGridAdapter(Context context, boolean showCamera, int itemSize) {
        this.context = context;
        this.showCamera = showCamera;
        this.itemSize = itemSize;
        this.itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        this.selectedPaths = paths;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 更新摄像头显示状态
     */
    public void setShowCamera(boolean show) {

        // Skips the refresh when nothing changes; a real change shifts every image position by
        // one.
        if (showCamera == show) return;

        showCamera = show;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 按路径查找对应图片，加入已选图片列表
     */
    public void addImagesByPath(ArrayList<String> paths) {
        // Paths with no matching image are skipped. A matched image is added to pickedImages even
        // if it is already there, and selectedPaths is not touched.
        for (String path : paths) {
            Image image = findImageByPath(path);
            if (image != null) {
                image.isSelected = true;
                pickedImages.add(image);
            }
        }
        if (pickedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private Image findImageByPath(String path) {
        if (allImages != null && allImages.size() > 0) {
            for (Image image : allImages) {
                // Matching ignores case and stops at the first image with that path.
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public void setImages(List<Image> images) {
        pickedImages.clear();
        // A non-empty list is kept by reference; an empty or null one clears the list currently
        // held, which may be one passed in earlier.
        if (images != null && images.size() > 0) {
            allImages = images;
        } else {
            allImages.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            // 0 is the camera tile and 1 is an image, matching the two types reported by
            // getViewTypeCount.
            return position == 0 ? 0 : 1;
        }
        return 1;
    }

    // TYPE_CAMERA + TYPE_NORMAL
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return showCamera ? allImages.size() + 1 : allImages.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    public Image getImage(int position) {
        if (showCamera) {
            if (position == 0) {
                // The camera tile has no Image, so getItem returns null there; with the camera
                // shown, position 3 reads allImages index 2.
                return null;
            }
            return allImages.get(position - 1);
        } else {
            return allImages.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示gallery的摄像头。。或者可被选择的图片
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == 0) {
            // Camera tiles are inflated on every call and tagged null, so if one comes back as
            // convertView for an image position, the null tag forces a fresh image layout below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_camera, parent, false);
            convertView.setTag(null);
            convertView.setLayoutParams(itemLayoutParams);
        } else if (type == 1) {
            ImageViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
                holder = new ImageViewHolder(convertView);
                convertView.setLayoutParams(itemLayoutParams);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
                    holder = new ImageViewHolder(convertView);
                    convertView.setLayoutParams(itemLayoutParams);
                }
            }
            if (holder != null) {
                holder.bind(getImage(position));
            }
        }

        return convertView;
    }

    class ImageViewHolder {

        ImageView imageView;
        ImageView checkmarkView;
        View maskView;
        View shapeView;

        ImageViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkmarkView = (ImageView) itemView.findViewById(R.id.checkmark);
            maskView = itemView.findViewById(R.id.mask);
            shapeView = itemView.findViewById(R.id.shape);
            // The holder registers itself as the view's tag, which getView reads back when the
            // view is reused.
            itemView.setTag(this);
        }

        /**
         * 图片填充，针对每个ImageView的操作，以每一个Image对象为操作行为
         */
        void bind(final Image image) {
            if (image == null) return;
            // The image loads on every bind, so Glide replaces a recycled tile's old picture with
            // the one for the new path.
            Glide.with(context).load(image.path).fitCenter().dontAnimate().into(imageView);

            if (image.isSelected) {
                ViewUtils.setGone(false, checkmarkView, shapeView);
                checkmarkView.setImageResource(R.drawable.check_selected);
            } else {
                ViewUtils.setGone(true, checkmarkView, shapeView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit counts selectedPaths, not isSelected flags. Example: with eight
                    // paths chosen, tapping a new image makes nine; the next tap on an unselected
                    // image only shows the limit message, while tapping a selected one still
                    // removes it. That message casts context to BaseAbsImgSelectActivity, so the
                    // adapter must be built with such an activity.
                    if (selectedPaths.size() == 9) {
                        //已经满9张
                        if (image.isSelected) {
                            image.isSelected = !image.isSelected;
                            ViewUtils.setGone(true, checkmarkView, shapeView);
                            selectedPaths.remove(image.path);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedPaths);
                            }
                        } else {
                            ((BaseAbsImgSelectActivity) context).showToastById(R.string.msg_amount_limit);
                        }
                    } else {
                        // Below the limit each tap flips the flag, adds or removes the path to
                        // match, and then reports the whole list.
                        image.isSelected = !image.isSelected;
                        if (image.isSelected) {
                            ViewUtils.setGone(false, checkmarkView, shapeView);
                            checkmarkView.setImageResource(R.drawable.check_selected);
                            selectedPaths.add(image.path);
                        } else {
                            ViewUtils.setGone(true, checkmarkView, shapeView);
                            selectedPaths.remove(image.path);
                        }

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedPaths);
                        }
                    }
                }
            });
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<String> selectedPaths);
    }
}
