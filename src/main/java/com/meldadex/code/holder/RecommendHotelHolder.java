/*
 * Shows one recommended hotel image at a fixed size, and on tap logs a statistics event and opens
 * the hotel's scheme through the Router. bindData stores the view model and its position, and the
 * click listener set up in the constructor reads both at tap time.
 */
package com.meldadex.code.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewRecommendHotelViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public class RecommendHotelHolder extends BaseViewHolder<NewRecommendHotelViewModel> {
    private final ImageView imageView;

    private NewRecommendHotelViewModel viewModel;
    private int position;

    public RecommendHotelHolder(View itemView, final boolean isFirstStyle, int width, int height) {
        super(itemView);

        // Resizes the layout params already attached to the item view to the given width and
        // height.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);

        imageView = (ImageView) findViewById(R.id.ivHotel);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel != null) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("recommend_order", String.valueOf(position));
                    map.put("url", viewModel.getScheme());
                    // isFirstStyle only chooses recommend_id: "1" for the first style and "2"
                    // otherwise.
                    map.put("recommend_id", isFirstStyle?"1":"2");
                    StatisticsManager.getInstance().trackEventWithParams(v.getContext(), "hotel_recommend_cli", map);
                    Router.getInstance().open(v.getContext(), viewModel.getScheme());
                }
            }
        });
    }

    public void bindData(NewRecommendHotelViewModel viewModel) {
        this.viewModel = viewModel;
        // With a null model, the stored position and image stay from the previous bind, and taps
        // are ignored.
        if (this.viewModel != null) {
            position = viewModel.getPos();
            ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), this.viewModel.getPicSrc(), imageView);
        }
    }
}
