/*
 * Binds a list row that shows two or four figTxt pictures as equal squares. create inflates a new
 * row or recovers the holder from a recycled view's tag. The constructor sizes each square from
 * the screen width and registers the four image views in the inherited imageCache under keys 0 to
 * 3, the same indexes onClick passes to openDetail. onBindContext shows or hides secondColumn by
 * picture count, then loads small image URLs into the cached views.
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

public class FigTxtFourHolder extends FigTxtViewHolder {

    private LinearLayout secondColumn;

    /**
     * With no convertView a new row is inflated with a null tab; otherwise the holder comes from
     * the view's tag, so a tag of another type throws ClassCastException.
     */
    public static FigTxtFourHolder create(ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new FigTxtFourHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fig_txt_four, parent, false), null);
        } else {
            return (FigTxtFourHolder) convertView.getTag();
        }
    }

    public FigTxtFourHolder(View itemView, String tab) {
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

        secondColumn = (LinearLayout) itemView.findViewById(R.id.ll_image_second_column);

        ViewGroup.LayoutParams oneViewParams = oneView.getLayoutParams();
        // Two squares share the row after 13 dp side margins and a 5 dp gap: if dpToPx gave 39 px
        // and 15 px on a 1080 px screen, the width is (1080 - 78 - 15) / 2 = 493 px, with integer
        // division dropping the remainder.
        oneViewParams.width = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(itemView.getContext(), 13) * 2 - StringUtils.dpToPx(itemView.getContext(), 5)) / 2;
        oneViewParams.height = oneViewParams.width;
        oneView.setLayoutParams(oneViewParams);
        // The one params object is set on all four views, so they keep the same square size.
        towView.setLayoutParams(oneViewParams);
        threeView.setLayoutParams(oneViewParams);
        fourView.setLayoutParams(oneViewParams);
        imageCache.put(0, oneView);
        imageCache.put(1, towView);
        imageCache.put(2, threeView);
        imageCache.put(3, fourView);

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
            default:
                super.onClick(v);
                break;
        }
    }
    @Override
    protected void onBindContext(Context context) {

        final int figtxtSize = figTxt.picUrls.size();
        // Only counts of exactly 2 or 4 change secondColumn; any other count leaves it as the
        // recycled row had it.
        if (figtxtSize == 2) {
            if (secondColumn.getVisibility() != View.GONE) {
                secondColumn.setVisibility(View.GONE);
            }
        } else {
            if (figTxt.picUrls.size() == 4) {
                if (secondColumn.getVisibility() != View.VISIBLE) {
                    secondColumn.setVisibility(View.VISIBLE);
                }
            }
        }

        // Index i is loaded only when smallPicUrls and imageCache both reach it, so with four
        // picUrls but three small URLs the fourth view is not loaded.
        for (int index = 0; index < figTxt.picUrls.size(); index ++) {
            if (figTxt.smallPicUrls != null && figTxt.smallPicUrls.size() > index) {
                if (imageCache.size() > index){
                    loadImage(imageCache.get(index), figTxt.smallPicUrls.get(index));
                }
            }
        }
    }
}
