/*
 * Shows up to six banner images in one item: two larger slots whose height follows a fixed aspect
 * ratio and four square slots, each opening its own link when tapped. The constructor looks up the
 * six image views, can resize them, and registers this holder as the one click listener for all of
 * them. bind loads each banner's picture into a slot and stores its link in the skipUrl field with
 * the same number. onClick picks that field by the tapped view's id, opens it through Router and
 * logs the tap with a zero-based slot number. bind only redraws when the incoming banner list
 * differs from the one last drawn.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.NewMemberContainerOperationBannersViewModel;
import com.meldadex.code.entity.viewModel.NewMemberSingleBannerViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

public class NewMemberBannersViewHolder extends ContainerViewHolder<NewMemberContainerOperationBannersViewModel> implements View.OnClickListener {

    /**
     * Slots 1 and 2 are the ratio-sized pair and slots 3 to 6 are the square ones, as set up in
     * the constructor.
     */
    private final RoundedImageView bannerImage1;
    private final RoundedImageView bannerImage2;
    private final RoundedImageView bannerImage3;
    private final RoundedImageView bannerImage4;
    private final RoundedImageView bannerImage5;
    private final RoundedImageView bannerImage6;

    /**
     * Banner list last drawn, kept so bind can skip reloading images when an equal list is bound
     * again.
     */
    private List<NewMemberSingleBannerViewModel> models;
    /**
     * Link for each slot, written by bind and read by onClick; the number matches the bannerImage
     * field with the same number.
     */
    private String skipUrl1;
    private String skipUrl2;
    private String skipUrl3;
    private String skipUrl4;
    private String skipUrl5;
    private String skipUrl6;

    /**
     * A width of -1 for halfBannerWidth or quarterBannerWidth keeps the layout's own size for that
     * group of slots; any other value overrides it.
     */
    public NewMemberBannersViewHolder(View root, int halfBannerWidth, int quarterBannerWidth) {
        super(root);
        bannerImage1 = (RoundedImageView) findViewById(R.id.riv1);
        bannerImage2 = (RoundedImageView) findViewById(R.id.riv2);
        bannerImage3 = (RoundedImageView) findViewById(R.id.riv3);
        bannerImage4 = (RoundedImageView) findViewById(R.id.riv4);
        bannerImage5 = (RoundedImageView) findViewById(R.id.riv5);
        bannerImage6 = (RoundedImageView) findViewById(R.id.riv6);
        // Both slots of the pair get the same width, so they stay the same size side by side.
        if (halfBannerWidth != -1) {
            setWidthByRatio(bannerImage1, halfBannerWidth);
            setWidthByRatio(bannerImage2, halfBannerWidth);
        }
        // All four small slots share one edge length, so the cells of the square row stay equal.
        if (quarterBannerWidth != -1) {
            setSquareSize(bannerImage3, quarterBannerWidth);
            setSquareSize(bannerImage4, quarterBannerWidth);
            setSquareSize(bannerImage5, quarterBannerWidth);
            setSquareSize(bannerImage6, quarterBannerWidth);
        }
        // One listener serves all six slots; onClick tells them apart by view id.
        bannerImage1.setOnClickListener(this);
        bannerImage2.setOnClickListener(this);
        bannerImage3.setOnClickListener(this);
        bannerImage4.setOnClickListener(this);
        bannerImage5.setOnClickListener(this);
        bannerImage6.setOnClickListener(this);
    }

    /**
     * Sets the given width and a height of width divided by 1.343, truncated to int; for example
     * width 343 gives 343 / 1.343 ≈ 255.4, stored as 255. It edits the view's existing layout
     * params, so the view must already have some.
     */
    private void setWidthByRatio(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width / 1.343);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Makes the view a square of the given edge length, reusing its current layout params.
     */
    private void setSquareSize(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(NewMemberContainerOperationBannersViewModel data) {
        // The parent bind runs before the null and empty check, so it sees every call; null or
        // empty data then leaves the slots as they were.
        super.bind(data);
        if (data == null || data.isEmpty()) {
            return;
        }
        List<NewMemberSingleBannerViewModel> newModels = data.getModels();
        // The first bind always draws; later binds compare lists with equals and draw only on a
        // difference, so rebinding the same content does not restart image loads.
        boolean isModelsChanged = false;
        if (models == null) {
            models = newModels;
            isModelsChanged = true;
        } else {
            isModelsChanged = !models.equals(newModels);
            if (isModelsChanged) {
                models = newModels;
            }
        }
        if (isModelsChanged) {
            // The list size picks how many slots get a banner: sizes 1 to 5 have their own case
            // and every other size goes to default. Slots left unused become INVISIBLE when they
            // must keep their space in a row that is partly shown, and GONE when their whole row
            // is unused.
            switch (models.size()) {
                // One banner: slot 2 is INVISIBLE rather than GONE, so it still takes up its space
                // beside slot 1, and the square row is removed.
                case 1:
                    bannerImage1.setVisibility(View.VISIBLE);
                    bannerImage2.setVisibility(View.INVISIBLE);
                    bannerImage3.setVisibility(View.GONE);
                    bannerImage4.setVisibility(View.GONE);
                    bannerImage5.setVisibility(View.GONE);
                    bannerImage6.setVisibility(View.GONE);
                    NewMemberSingleBannerViewModel bannerViewModel1 = models.get(0);
                    skipUrl1 = bannerViewModel1.getSkipUrl();
                    // Each image load is paired with storing that banner's skip URL, so list index
                    // i always maps to bannerImage(i+1) and skipUrl(i+1).
                    ImageLoader.getInstance().displayWithPlaceholder(
                        itemView.getContext(), bannerViewModel1.getPicUrl(), bannerImage1);
                    break;
                case 2:
                    bannerImage1.setVisibility(View.VISIBLE);
                    bannerImage2.setVisibility(View.VISIBLE);
                    bannerImage3.setVisibility(View.GONE);
                    bannerImage4.setVisibility(View.GONE);
                    bannerImage5.setVisibility(View.GONE);
                    bannerImage6.setVisibility(View.GONE);
                    NewMemberSingleBannerViewModel b1 = models.get(0);
                    skipUrl1 = b1.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b1.getPicUrl(), bannerImage1);
                    NewMemberSingleBannerViewModel b2 = models.get(1);
                    skipUrl2 = b2.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b2.getPicUrl(), bannerImage2);
                    break;
                // Three banners: both large slots plus the first square; squares 4 to 6 are
                // INVISIBLE, so the third banner keeps its cell in the square row.
                case 3:
                    bannerImage1.setVisibility(View.VISIBLE);
                    bannerImage2.setVisibility(View.VISIBLE);
                    bannerImage3.setVisibility(View.VISIBLE);
                    bannerImage4.setVisibility(View.INVISIBLE);
                    bannerImage5.setVisibility(View.INVISIBLE);
                    bannerImage6.setVisibility(View.INVISIBLE);
                    NewMemberSingleBannerViewModel b21 = models.get(0);
                    skipUrl1 = b21.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b21.getPicUrl(), bannerImage1);
                    NewMemberSingleBannerViewModel b22 = models.get(1);
                    skipUrl2 = b22.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b22.getPicUrl(), bannerImage2);
                    NewMemberSingleBannerViewModel b23 = models.get(2);
                    skipUrl3 = b23.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b23.getPicUrl(), bannerImage3);
                    break;
                // Four and five banners follow the same pattern, leaving only the unfilled square
                // cells INVISIBLE.
                case 4:
                    bannerImage1.setVisibility(View.VISIBLE);
                    bannerImage2.setVisibility(View.VISIBLE);
                    bannerImage3.setVisibility(View.VISIBLE);
                    bannerImage4.setVisibility(View.VISIBLE);
                    bannerImage5.setVisibility(View.INVISIBLE);
                    bannerImage6.setVisibility(View.INVISIBLE);
                    NewMemberSingleBannerViewModel b31 = models.get(0);
                    skipUrl1 = b31.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b31.getPicUrl(), bannerImage1);
                    NewMemberSingleBannerViewModel b32 = models.get(1);
                    skipUrl2 = b32.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b32.getPicUrl(), bannerImage2);
                    NewMemberSingleBannerViewModel b33 = models.get(2);
                    skipUrl3 = b33.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b33.getPicUrl(), bannerImage3);
                    NewMemberSingleBannerViewModel b34 = models.get(3);
                    skipUrl4 = b34.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b34.getPicUrl(), bannerImage4);
                    break;
                case 5:
                    bannerImage1.setVisibility(View.VISIBLE);
                    bannerImage2.setVisibility(View.VISIBLE);
                    bannerImage3.setVisibility(View.VISIBLE);
                    bannerImage4.setVisibility(View.VISIBLE);
                    bannerImage5.setVisibility(View.VISIBLE);
                    bannerImage6.setVisibility(View.INVISIBLE);
                    NewMemberSingleBannerViewModel b41 = models.get(0);
                    skipUrl1 = b41.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b41.getPicUrl(), bannerImage1);
                    NewMemberSingleBannerViewModel b42 = models.get(1);
                    skipUrl2 = b42.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b42.getPicUrl(), bannerImage2);
                    NewMemberSingleBannerViewModel b43 = models.get(2);
                    skipUrl3 = b43.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b43.getPicUrl(), bannerImage3);
                    NewMemberSingleBannerViewModel b44 = models.get(3);
                    skipUrl4 = b44.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b44.getPicUrl(), bannerImage4);
                    NewMemberSingleBannerViewModel b45 = models.get(4);
                    skipUrl5 = b45.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b45.getPicUrl(), bannerImage5);
                    break;
                // Default fills all six slots from list entries 0 to 5; entries after the sixth
                // are not shown.
                default:
                    bannerImage1.setVisibility(View.VISIBLE);
                    bannerImage2.setVisibility(View.VISIBLE);
                    bannerImage3.setVisibility(View.VISIBLE);
                    bannerImage4.setVisibility(View.VISIBLE);
                    bannerImage5.setVisibility(View.VISIBLE);
                    bannerImage6.setVisibility(View.VISIBLE);
                    NewMemberSingleBannerViewModel b51 = models.get(0);
                    skipUrl1 = b51.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b51.getPicUrl(), bannerImage1);
                    NewMemberSingleBannerViewModel b52 = models.get(1);
                    skipUrl2 = b52.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b52.getPicUrl(), bannerImage2);
                    NewMemberSingleBannerViewModel b53 = models.get(2);
                    skipUrl3 = b53.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b53.getPicUrl(), bannerImage3);
                    NewMemberSingleBannerViewModel b54 = models.get(3);
                    skipUrl4 = b54.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b54.getPicUrl(), bannerImage4);
                    NewMemberSingleBannerViewModel b55 = models.get(4);
                    skipUrl5 = b55.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b55.getPicUrl(), bannerImage5);
                    NewMemberSingleBannerViewModel b56 = models.get(5);
                    skipUrl6 = b56.getSkipUrl();
                    ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), b56.getPicUrl(), bannerImage6);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The Context from itemView is needed by both the router call and the tracking call below.
        if (itemView == null) {
            return;
        }
        // The tapped view's id picks the link; the second argument to trackBannerClick is the
        // zero-based slot, so riv1 logs "0" and riv6 logs "5".
        switch (v.getId()) {
            case R.id.riv1:
                Router.getInstance().open(itemView.getContext(), skipUrl1);
                trackBannerClick(skipUrl1, "0");
                break;
            case R.id.riv2:
                Router.getInstance().open(itemView.getContext(), skipUrl2);
                trackBannerClick(skipUrl2, "1");
                break;
            case R.id.riv3:
                Router.getInstance().open(itemView.getContext(), skipUrl3);
                trackBannerClick(skipUrl3, "2");
                break;
            case R.id.riv4:
                Router.getInstance().open(itemView.getContext(), skipUrl4);
                trackBannerClick(skipUrl4, "3");
                break;
            case R.id.riv5:
                Router.getInstance().open(itemView.getContext(), skipUrl5);
                trackBannerClick(skipUrl5, "4");
                break;
            case R.id.riv6:
                Router.getInstance().open(itemView.getContext(), skipUrl6);
                trackBannerClick(skipUrl6, "5");
                break;
            default:
                break;
        }
    }

    /**
     * Logs a square_selected_cli event with the VIP flag, the slot order and the link; the
     * LinkedHashMap keeps the parameters in insertion order.
     */
    private void trackBannerClick(String url, String order) {
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("if_vip", statisticsManager.getVipFlag());
        params.put("banner_order", order);
        params.put("url", url);
        statisticsManager.trackEventWithParams(itemView.getContext(), "square_selected_cli", params);
    }
}
