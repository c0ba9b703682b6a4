/*
 * Binds a list row that shows up to nine figTxt pictures as equal squares. The constructor sizes
 * all nine views to a third of the usable width and stores them in the inherited imageCache under
 * keys 0 to 8. onBindContext picks which of secondColumn and thirdColumn are visible from the
 * picture count, then walks every slot to show and load pictured slots and blank the rest. onClick
 * sends a tapped view's index to openDetail.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

public class FigTxtNineHolder extends FigTxtViewHolder {

    private LinearLayout secondColumn;
    private LinearLayout thirdColumn;

    /**
     * As in the other holders, a recycled view must carry this holder type as its tag or the cast
     * fails.
     */
    public static FigTxtNineHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new FigTxtNineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fig_txt_esnine, parent, false), null);
        } else {
            return (FigTxtNineHolder) convertView.getTag();
        }
    }

    public FigTxtNineHolder(View itemView, String tab) {
        super(itemView);
        tabFlag = tab;
        ImageView oneView = (ImageView) itemView.findViewById(R.id.one_figtxt_view);
        oneView.setOnClickListener(this);
        ImageView towView = (ImageView) itemView.findViewById(R.id.two_figtxt_view);
        towView.setOnClickListener(this);
        ImageView threeView = (ImageView) itemView.findViewById(R.id.three_figtxt_view);
        threeView.setOnClickListener(this);
        ImageView fourView = (ImageView) itemView.findViewById(R.id.four_figtxt_view);
        fourView.setOnClickListener(this);
        ImageView fiveView = (ImageView) itemView.findViewById(R.id.five_figtxt_view);
        fiveView.setOnClickListener(this);
        ImageView sixView = (ImageView) itemView.findViewById(R.id.six_figtxt_view);
        sixView.setOnClickListener(this);
        ImageView sevenView = (ImageView) itemView.findViewById(R.id.seven_figtxt_view);
        sevenView.setOnClickListener(this);
        ImageView eightView = (ImageView) itemView.findViewById(R.id.eight_figtxt_view);
        eightView.setOnClickListener(this);
        ImageView nineView = (ImageView) itemView.findViewById(R.id.nine_figtxt_view);
        nineView.setOnClickListener(this);

        secondColumn = (LinearLayout) itemView.findViewById(R.id.ll_image_second_column);
        thirdColumn = (LinearLayout) itemView.findViewById(R.id.ll_image_third_column);
        ViewGroup.LayoutParams oneViewParams = oneView.getLayoutParams();
        // Three squares share the row after 13 dp side margins and two 5 dp gaps: at 39 px and 15
        // px on a 1080 px screen, (1080 - 78 - 30) / 3 = 324 px.
        oneViewParams.width = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(itemView.getContext(), 13) * 2 - StringUtils.dpToPx(itemView.getContext(), 5) * 2) / 3;
        oneViewParams.height = oneViewParams.width;
        oneView.setLayoutParams(oneViewParams);
        towView.setLayoutParams(oneViewParams);
        threeView.setLayoutParams(oneViewParams);
        fourView.setLayoutParams(oneViewParams);
        fiveView.setLayoutParams(oneViewParams);
        sixView.setLayoutParams(oneViewParams);
        sevenView.setLayoutParams(oneViewParams);
        eightView.setLayoutParams(oneViewParams);
        nineView.setLayoutParams(oneViewParams);
        // Keys 0 to 8 match the indexes onClick passes to openDetail and the slots walked in
        // onBindContext.
        imageCache.put(0, oneView);
        imageCache.put(1, towView);
        imageCache.put(2, threeView);
        imageCache.put(3, fourView);
        imageCache.put(4, fiveView);
        imageCache.put(5, sixView);
        imageCache.put(6, sevenView);
        imageCache.put(7, eightView);
        imageCache.put(8, nineView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_figtxt_view:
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
            case R.id.five_figtxt_view:
                openDetail(v.getContext(), figTxt, 4);
                break;
            case R.id.six_figtxt_view:
                openDetail(v.getContext(), figTxt, 5);
                break;
            case R.id.seven_figtxt_view:
                openDetail(v.getContext(), figTxt, 6);
                break;
            case R.id.eight_figtxt_view:
                openDetail(v.getContext(), figTxt, 7);
                break;
            case R.id.nine_figtxt_view:
                openDetail(v.getContext(), figTxt, 8);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    @Override
    protected void onBindContext(Context context) {
        final int figtxtSize = figTxt.picUrls.size();
        // Exactly three pictures hide both later groups; any other count shows secondColumn.
        if (figtxtSize == 3) {
            secondColumn.setVisibility(View.GONE);
            thirdColumn.setVisibility(View.GONE);
        } else {
            secondColumn.setVisibility(View.VISIBLE);
            // thirdColumn appears only above six pictures: 6 / 3 = 2.0 is not greater than 2,
            // while 7 / 3 ≈ 2.33 is.
            if ((float)figtxtSize / 3f > 2) {
                thirdColumn.setVisibility(View.VISIBLE);
            } else {
                thirdColumn.setVisibility(View.GONE);
            }
        }

        // All nine slots are walked so that slots beyond the count are hidden even when the
        // recycled row showed more pictures before.
        for (int index = 0; index < 9; index ++) {
            if (index < figtxtSize) {
                // Only slots from index 3 on are made visible again here.
                if (index > 2) {
                    imageCache.get(index).setVisibility(View.VISIBLE);
                }
                // Loading is bounded by smallPicUrls' own length, so a shorter list leaves later
                // pictured slots unloaded.
                if (index < figTxt.smallPicUrls.size()) {
                    loadImage(imageCache.get(index), figTxt.smallPicUrls.get(index));
                }
            } else {
                // INVISIBLE keeps the slot's space, so with five pictures secondColumn shows two
                // images and one blank square.
                imageCache.get(index).setVisibility(View.INVISIBLE);
            }
        }
    }
}
