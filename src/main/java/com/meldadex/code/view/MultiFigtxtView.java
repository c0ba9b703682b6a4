/*
 * Shows up to nine local image files in a grid whose shape depends on how many there are.
 * setImageUrls picks rows and columns with setGridByCount, adds or removes ImageView children to
 * match, and then calls layoutImages, which decodes each file, sets this view's height and places
 * every child itself. onLayout is empty, so child positions come only from layoutImages, while
 * onMeasure sizes each child as a square cell. A tap on an image reports its index to the listener
 * and hides the keyboard.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

import java.util.List;

/**
 * 九宫格图像显示组件,支持动态添加图片、删除图片、图片点击
 */
public class MultiFigtxtView extends ViewGroup {
    public interface PictureClickListener {
        void onPictureClick(int index);
    }

    private PictureClickListener pictureClickListener;
    private int        rowCount    = 1;            //行数
    private int        columnCount = 1;            //列数
    private List<String> imageUrls;
    private int      gap   = 15;
    private int      spacing  = 15;   //图片的间隔
    /**
     * Screen width minus dimen13dp twice, computed once in the constructor and used as the width
     * the cells share.
     */
    private int      contentWidth = 0;             //承载图片的容器宽度

    public MultiFigtxtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFigtxtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentWidth = StringUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dimen13dp) * 2;
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured as an exact square of the cell width so its size agrees with the
        // positions layoutImages gives it.
        if (imageUrls != null) {
            int count = imageUrls.size();
            int imageWidth = getViewWidth();
            for (int i = 0; i < count; i++) {
                ImageView child = (ImageView) getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY));
            }
        }
    }

    private void layoutImages() {
        int count = imageUrls.size();
        int width = getViewWidth();
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Example: 7 images make 3 rows of cells w = (contentWidth - 30) / 3 wide, so the height
        // is 3w + 30; the view must already have layout params from its parent.
        params.height = rowCount * width + ((rowCount - 1) * spacing);
        setLayoutParams(params);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView child = (ImageView) getChildAt(i);
            if (child == null)
                return;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pictureClickListener.onPictureClick(position);
                    StringUtils.hideKeyboard(getContext(), MultiFigtxtView.this);
                }
            });
            // Each entry is read as a local file path and decoded on the calling thread; a file
            // BitmapFactory cannot decode gives a null bitmap.
            child.setImageBitmap(BitmapFactory.decodeFile(imageUrls.get(i)));
            int[] cellPos = getCellPosition(i);
            // Example: index 4 in a 3-column grid is row 1, column 1, so left and top are both w +
            // 15.
            int left = (width + spacing) * cellPos[1];
            int top = (width + spacing) * cellPos[0];

            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
            child.layout(left, top, left + width, top + width);
        }
    }

    /**
     * One row splits the width among its columns, e.g. 2 images give (contentWidth - 15) / 2; the
     * 2x2 grid uses halves and every other grid uses thirds.
     */
    private int getViewWidth() {
        int w;
        if (rowCount == 1) {//一行显示
            w = (contentWidth - spacing * (columnCount - 1)) / columnCount;
        } else if (rowCount == 2 && columnCount == 2) { //两行的四宫格
            w = (contentWidth - spacing) / 2;
        } else { //多行显示,宽度没有边隙
            w = (contentWidth - 2 * spacing) / 3;
        }
        return w;
    }

    /**计算item在grid中的坐标位置**/
    private int[] getCellPosition(int index) {
        // Searches the grid for the cell whose row * columnCount + column equals index; an index
        // outside the grid leaves {0, 0}.
        int[] pos = new int[2];
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                if (row * columnCount + column == index) {
                    pos[0] = row;
                    pos[1] = column;
                    break;
                }
            }
        }
        return pos;
    }


    public void setImageUrls(List<String> monitorImages) {
        if (monitorImages == null || monitorImages.size() == 0) {
            return;
        }

        int imageSize = monitorImages.size();
        //最多显示９张
        if (imageSize > 9) {
            // More than nine entries are cut to the first nine; subList is a view backed by the
            // caller's list.
            monitorImages = monitorImages.subList(0, 9);
        }
        int count = monitorImages.size();
        setGridByCount(count);
        // The first call creates one child per image; later calls add or remove children by the
        // difference between the old and new counts.
        if (this.imageUrls == null) {
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(getContext(), null);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(img, generateDefaultLayoutParams());
            }
        } else {
            int oldcount = this.imageUrls.size();
            int newCount = monitorImages.size();
            if (oldcount > newCount) {
                removeViews(newCount - 1, oldcount - newCount);
            } else if (oldcount < newCount) {
                for (int i = 0; i < newCount - oldcount; i++) {
                    ImageView img = new ImageView(getContext(), null);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    addView(img, generateDefaultLayoutParams());
                }
            }
        }
        this.imageUrls = monitorImages;
        layoutImages();
    }

    /**
     * 1 to 3 images take one row of that many columns, 4 a 2x2 grid, 5 or 6 two rows of 3, and 7
     * to 9 three rows of 3.
     */
    private void setGridByCount(int count) {
        if (count < 4) {
            rowCount = 1;
            columnCount = count;
        } else if (count < 7) {
            rowCount = 2;
            if (count == 4) {
                columnCount = 2;
            } else {
                columnCount = 3;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    public void setPictureClick(PictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

}
