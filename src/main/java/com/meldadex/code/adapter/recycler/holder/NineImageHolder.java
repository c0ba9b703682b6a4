/*
 * Shows up to nine thumbnails as square image views in three groups of three. The constructor
 * finds the nine views, registers this holder as their click listener, sizes them and stores them
 * in the inherited imageViews map under indices 0 to 8. onBindContent uses figTxt's picture lists
 * to decide which groups and slots show. onClick maps a tapped view back to the same index for
 * openDetail.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

/**
 * 九张图，分成3栏
 *
 */
public class NineImageHolder extends FigTxtViewHolder {
    private LinearLayout secondColumnLayout;
    private LinearLayout thirdColumnLayout;

    public NineImageHolder(View itemView, int source) {
        super(itemView, source);

        ImageView iv1 = (ImageView) itemView.findViewById(R.id.one_figtxt_view);
        iv1.setOnClickListener(this);
        ImageView iv2 = (ImageView) itemView.findViewById(R.id.two_figtxt_view);
        iv2.setOnClickListener(this);
        ImageView iv3 = (ImageView) itemView.findViewById(R.id.three_figtxt_view);
        iv3.setOnClickListener(this);

        ImageView iv4 = (ImageView) itemView.findViewById(R.id.four_figtxt_view);
        iv4.setOnClickListener(this);
        ImageView iv5 = (ImageView) itemView.findViewById(R.id.five_figtxt_view);
        iv5.setOnClickListener(this);
        ImageView iv6 = (ImageView) itemView.findViewById(R.id.six_figtxt_view);
        iv6.setOnClickListener(this);

        ImageView iv7 = (ImageView) itemView.findViewById(R.id.seven_figtxt_view);
        iv7.setOnClickListener(this);
        ImageView iv8 = (ImageView) itemView.findViewById(R.id.eight_figtxt_view);
        iv8.setOnClickListener(this);
        ImageView iv9 = (ImageView) itemView.findViewById(R.id.nine_figtxt_view);
        iv9.setOnClickListener(this);

        secondColumnLayout = (LinearLayout) itemView.findViewById(R.id.ll_image_second_column);
        thirdColumnLayout = (LinearLayout) itemView.findViewById(R.id.ll_image_third_column);

        ViewGroup.LayoutParams params = iv1.getLayoutParams();
        // Each square's side is the screen width less 13 dp twice and 5 dp twice, split three
        // ways; e.g. a 1080 px screen where dpToPx gives 39 and 15 yields (1080 - 78 - 30) / 3 =
        // 324 px.
        params.width = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - StringUtils
                .dpToPx(itemView.getContext(), 13.0F) * 2 - StringUtils.dpToPx(itemView.getContext(), 5.0F) * 2) / 3;
        params.height = params.width;
        // The same LayoutParams instance is set on all nine views, so they share one width and
        // height.
        iv1.setLayoutParams(params);
        iv2.setLayoutParams(params);
        iv3.setLayoutParams(params);
        iv4.setLayoutParams(params);
        iv5.setLayoutParams(params);
        iv6.setLayoutParams(params);
        iv7.setLayoutParams(params);
        iv8.setLayoutParams(params);
        iv9.setLayoutParams(params);

        // Map keys match the indices onClick passes to openDetail and onBindContent uses for
        // picture positions, so slot i shows and opens picture i.
        imageViews.put(0, iv1);
        imageViews.put(1, iv2);
        imageViews.put(2, iv3);
        imageViews.put(3, iv4);
        imageViews.put(4, iv5);
        imageViews.put(5, iv6);
        imageViews.put(6, iv7);
        imageViews.put(7, iv8);
        imageViews.put(8, iv9);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.one_figtxt_view) {// 0
            openDetail(v.getContext(), figTxt, 0);
        } else if (id == R.id.two_figtxt_view) {// 1
            openDetail(v.getContext(), figTxt, 1);
        } else if (id == R.id.three_figtxt_view) {// 2
            openDetail(v.getContext(), figTxt, 2);
        } else if (id == R.id.four_figtxt_view) {
            openDetail(v.getContext(), figTxt, 3);
        } else if (id == R.id.five_figtxt_view) {
            openDetail(v.getContext(), figTxt, 4);
        } else if (id == R.id.six_figtxt_view) {
            openDetail(v.getContext(), figTxt, 5);
        } else if (id == R.id.seven_figtxt_view) {
            openDetail(v.getContext(), figTxt, 6);
        } else if (id == R.id.eight_figtxt_view) {
            openDetail(v.getContext(), figTxt, 7);
        } else if (id == R.id.nine_figtxt_view) {
            openDetail(v.getContext(), figTxt, 8);
        }
        else {
            super.onClick(v);
        }
    }

    @Override
    protected void onBindContent(Context context) {
        int size = figTxt.picUrls.size();
        // Exactly three pictures hide both extra groups; otherwise the second group shows, and the
        // third shows only past six pictures, e.g. 5 / 3 ≈ 1.67 hides it while 7 / 3 ≈ 2.33 shows
        // it.
        if (size == 3) {
            secondColumnLayout.setVisibility(View.GONE);
            thirdColumnLayout.setVisibility(View.GONE);
        } else {
            secondColumnLayout.setVisibility(View.VISIBLE);
            float result = (float) size / 3;
            if (result > 2) {
                thirdColumnLayout.setVisibility(View.VISIBLE);
            } else {
                thirdColumnLayout.setVisibility(View.GONE);
            }
        }
        // Slots below the picture count load from smallPicUrls, so that list must hold at least as
        // many entries as picUrls for the shown slots; unused slots become INVISIBLE to keep their
        // grid space, and pictures past the ninth are not shown.
        for (int i = 0; i < 9; i++) {
            if (i < size) {
                // Slots 3 to 8 are made visible again because an earlier bind with fewer pictures
                // may have hidden them.
                if (i > 2) {
                    imageViews.get(i).setVisibility(View.VISIBLE);
                }
                loadImage(imageViews.get(i), figTxt.smallPicUrls.get(i));
            } else {
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

}
