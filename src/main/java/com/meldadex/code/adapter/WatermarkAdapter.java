/*
 * Shows watermark samples as square picture tiles sized two across, with a frame over the sample
 * whose isSelected flag is set. addSamples appends data, and binding records which sample is
 * selected. A tap on an unselected tile notifies the listener, moves the flag to that sample and
 * redraws. resetSelection returns the choice to the first sample.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.live.WatermarkPicSample;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WatermarkAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WatermarkPicSample> samples;
    private int selectedPosition;
    /**
     * Holds at most one tapped position, as an Integer so that contains and remove match the
     * Integer tags on the title views.
     */
    private final ArrayList<Integer> selectedPositions;
    private ViewsCallback selectionListener;
    /**
     * True only while bindHolder runs; a tap handler that sees it set skips the flag update and
     * the redraw.
     */
    private boolean binding;

    public WatermarkAdapter(Context context) {
        this.context = context;
        this.selectedPositions = new ArrayList<>();
    }

    public void setSelectionListener(ViewsCallback listener) {
        selectionListener = listener;
    }

    /**
     * Null or empty input is ignored; otherwise the samples are appended to any existing ones and
     * the list is redrawn.
     */
    public void addSamples(List<WatermarkPicSample> list) {
        if (list == null || list.size() == 0)
            return;

        if (samples == null)
            samples = new ArrayList<>();

        samples.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WatermarkViewHolder) holder, position);
    }

    public WatermarkViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_watermark, parent, false);
        WatermarkViewHolder watermarkViewHolder = new WatermarkViewHolder(itemView);
        watermarkViewHolder.picImage = (ImageView) itemView.findViewById(R.id.watermark_pic_img);
        ViewGroup.LayoutParams params = watermarkViewHolder.picImage.getLayoutParams();

        // Fits two tiles across after 50 dp of spacing. For example, a 1080 px screen where 50 dp
        // is 150 px gives tiles of (1080 − 150) / 2 = 465 px.
        int width = ( StringUtils.getScreenWidth(itemView.getContext()) - StringUtils.dpToPx(itemView.getContext(), 50.0F) ) / 2;
        params.width = width;
        params.height = width;

        watermarkViewHolder.titleText = (TextView) itemView.findViewById(R.id.watermark_title_txt);

        // The frame gets the same square size as the picture.
        watermarkViewHolder.frameView = itemView.findViewById(R.id.frame_view);
        ViewGroup.LayoutParams frameParams = watermarkViewHolder.frameView.getLayoutParams();
        frameParams.width = params.width;
        frameParams.height = params.width;

        return watermarkViewHolder;
    }

    public void bindHolder(WatermarkViewHolder holder, final int position) {
        binding = true;
        final WatermarkViewHolder finalHolder = holder;
        final WatermarkPicSample sample = samples.get(position);
        ImageLoader.getInstance().displayImage(context, sample.url, holder.picImage);
        // The tag carries the position for the tap handler's checks against selectedPositions.
        holder.titleText.setTag(new Integer(position));

        holder.titleText.setText(sample.name);

        // The selected sample found while binding is recorded; a tap clears every sample's
        // isSelected before marking the tapped one.
        if (sample.isSelected) {
            selectedPosition = position;
        }
        ViewUtils.setGone(!sample.isSelected, holder.frameView);

        binding = false;
        // Taps on the already selected sample are ignored, and selectionListener must be set
        // because it is called without a null check. Example: with sample 1 selected, tapping
        // sample 2 clears every flag, flags sample 2, sets selectedPositions to [2] and redraws,
        // so only sample 2 shows its frame.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (samples.get(position).isSelected)
                    return;

                v.setSelected(true);

                selectionListener.onViewsUpdated(position, v);

                if (!binding) {
                    try {
                        if (v.isSelected() && !selectedPositions.contains(finalHolder.titleText.getTag())) {
                            for (WatermarkPicSample s : samples)
                                s.isSelected = false;
                            samples.get(position).isSelected = true;
                            selectedPositions.clear();
                            selectedPositions.add(new Integer(position));
                        } else if (selectedPositions.contains(finalHolder.titleText.getTag())) {
                            selectedPositions.remove(new Integer(position));
                        }

                        // RecyclerView throws IllegalStateException if notified while computing a
                        // layout or scrolling. The exception is printed, and selectedPosition is
                        // still updated.
                        notifyDataSetChanged();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                selectedPosition = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        // samples stays null until the first non-empty addSamples, hence the null check.
        return samples == null || samples.size() == 0 ? 0 : samples.size();
    }

    /**
     * Does nothing without samples. Otherwise it selects the first sample in the flags,
     * selectedPosition and selectedPositions, then redraws.
     */
    public void resetSelection() {
        if (samples == null || samples.isEmpty())
            return;

        selectedPosition = 0;
        selectedPositions.clear();
        selectedPositions.add(new Integer(0));

        for (int i = 0; i < samples.size(); i++)
            samples.get(i).isSelected = i == 0 ? true : false;

        notifyDataSetChanged();
    }

    protected static class WatermarkViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView picImage;
        View frameView;

        public WatermarkViewHolder(View view) {
            super(view);
        }
    }
}
