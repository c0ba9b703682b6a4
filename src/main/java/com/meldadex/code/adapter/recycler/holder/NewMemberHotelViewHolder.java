/*
 * Shows a hotel order row in the member module: a rounded picture, the hotel name, the check-in
 * and check-out time, and the city with the address. bind calls the parent bind first, then stores
 * the view model and fills the views. A click on the overlay view reads that stored model to open
 * the order link and log the hotel id.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.NewMemberContainerHotelViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

/**
 * 订单
 */

public class NewMemberHotelViewHolder extends ContainerViewHolder<NewMemberContainerHotelViewModel> {

    private final RoundedImageView roundImg;
    private final TextView hotelNameTv;
    private final TextView checkTimeTv;
    private final TextView addressTv;

    /**
     * Set in bind and read by the overlay's click listener. It stays null until a non-null model
     * has been bound.
     */
    private NewMemberContainerHotelViewModel hotelVm;

    public NewMemberHotelViewHolder(final View itemView) {
        super(itemView);
        roundImg = (RoundedImageView) findViewById(R.id.riv);
        hotelNameTv = (TextView) findViewById(R.id.tv_hotelName);
        checkTimeTv = (TextView) findViewById(R.id.tv_time);
        addressTv = (TextView) findViewById(R.id.tv_address);
        // The click is attached to this overlay view, not to the whole item. The overlay is the
        // touch target for the row.
        View viewFake = findViewById(R.id.v_fake);
        viewFake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route opens before the tracking call. Both use the item skip URL and the
                // hotel id from the most recently bound model.
                Router.getInstance().open(itemView.getContext(),hotelVm.getItemSkipUrl());
                StatisticsManager.getInstance().trackEventWithValue(itemView.getContext(),"square_to_checkin_myorder_cli", hotelVm.getHotelId());

            }
        });
    }

    @Override
    public void bind(NewMemberContainerHotelViewModel vm) {
        // The parent bind runs even for a null model. Only this class's own fields are skipped
        // when vm is null.
        super.bind(vm);
        if (vm == null) {
            return;
        }
        hotelVm=vm;
        ImageLoader.getInstance().displayImage(itemView.getContext(), vm.getImgUrl(), roundImg);
        hotelNameTv.setText(vm.getHotelName());
        checkTimeTv.setText(vm.getCheckInAndOutTime());
        // City and address are joined by one space. String concatenation turns a null part into
        // the text "null".
        String addr=vm.getCityName()+" "+vm.getAddress();
        addressTv.setText(addr);
    }
}
