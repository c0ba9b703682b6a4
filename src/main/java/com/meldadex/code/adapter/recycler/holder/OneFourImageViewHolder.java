/*
 * Post card with a 2×2 grid of square images. The second column is hidden when a post has only two
 * pictures. Each cell's size comes from the screen width. Taps on the four cells open the detail
 * screen. Other taps go to the parent card's handler.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

public class OneFourImageViewHolder extends FigTxtViewHolder {

    private LinearLayout secondColumn;

    public OneFourImageViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        ImageView imageViewOne = (ImageView) itemView.findViewById(R.id.one_figtxt_view);
        imageViewOne.setOnClickListener(this);
        ImageView imageViewTwo = (ImageView) itemView.findViewById(R.id.two_figtxt_view);
        imageViewTwo.setOnClickListener(this);
        ImageView imageViewThree = (ImageView) itemView.findViewById(R.id.three_figtxt_view);
        imageViewThree.setOnClickListener(this);
        ImageView imageViewFour = (ImageView) itemView.findViewById(R.id.four_figtxt_view);
        imageViewFour.setOnClickListener(this);
        secondColumn = (LinearLayout) itemView.findViewById(R.id.ll_image_second_column);
        DisplayMetrics dm = itemView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = imageViewOne.getLayoutParams();
        // Two cells share the screen width minus 13dp margins on both sides and a 5dp gap. At
        // density 3 on a 1080px screen, that is (1080 − 78 − 15) / 2 = 493px.
        layoutParams.width = (dm.widthPixels - StringUtils.dpToPx(itemView.getContext(), 13) * 2 - StringUtils.dpToPx(itemView.getContext(), 5)) / 2;
        // Cells are square.
        layoutParams.height = layoutParams.width;
        imageViewOne.setLayoutParams(layoutParams);
        // All four cells use the same LayoutParams object, so they always have the same size.
        imageViewTwo.setLayoutParams(layoutParams);
        imageViewThree.setLayoutParams(layoutParams);
        imageViewFour.setLayoutParams(layoutParams);
        // Indexes 0 to 3 match the order of the picture URLs loaded in onBindContent.
        imageViews.put(0, imageViewOne);
        imageViews.put(1, imageViewTwo);
        imageViews.put(2, imageViewThree);
        imageViews.put(3, imageViewFour);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_figtxt_view://2+2
                // Each cell passes its index from 0 to 3 to openDetail.
                openDetail(v.getContext(), figTxt, 0);
                break;
            case R.id.two_figtxt_view:
                openDetail(v.getContext(), figTxt, 1);
                break;
            case R.id.three_figtxt_view:
                openDetail(v.getContext(), figTxt, 2);
                break;
            case R.id.four_figtxt_view:
                openDetail(v.getContext(), figTxt, 3);
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    protected void onBindContent(Context context) {
        // Two pictures collapse the second column and four expand it. Visibility is set only when
        // it differs from the current value. Any other count leaves the column as it was.
        if (figTxt.picUrls.size() == 2 && secondColumn.getVisibility() != View.GONE) {//模块收起
            secondColumn.setVisibility(View.GONE);
        } else if (figTxt.picUrls.size() == 4 && secondColumn.getVisibility() != View.VISIBLE) {//模块展开
            secondColumn.setVisibility(View.VISIBLE);
        }
        // Loads one cell per entry in picUrls, taking each URL from smallPicUrls. smallPicUrls
        // must therefore have at least as many entries as picUrls.
        int size = figTxt.picUrls.size();
        for (int i = 0; i < size; i++) {
            loadImage(imageViews.get(i), figTxt.smallPicUrls.get(i));
        }
    }
}
