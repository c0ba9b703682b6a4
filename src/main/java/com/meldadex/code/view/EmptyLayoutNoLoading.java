/*
 * Inflates a layout holding a message text and an icon, and lets callers fill them from resource
 * IDs, either directly through setEmptyContent or through a status code in setShowLayoutStatus
 * that picks a preset pair. Status 1 shows the network error text and status 2 the not-found text,
 * both with the 404 image. Status 3 shows the no-match text with the no-data image.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class EmptyLayoutNoLoading extends LinearLayout {
    private TextView messageText;
    private ImageView iconImage;

    public EmptyLayoutNoLoading(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_empty_noloading, this, true);
        messageText = (TextView) v.findViewById(R.id.empty_txt);
        iconImage = (ImageView) v.findViewById(R.id.empty_img);
    }

    public void setEmptyContent(int resIdImg, int resIdText) {
        messageText.setText(resIdText);
        iconImage.setImageResource(resIdImg);
    }

    /**
     * @param showLayoutStatus 1数据加载失败2空页面
     */
    public void setShowLayoutStatus(int showLayoutStatus) {
        // Any other code matches no case and leaves the current image and text unchanged.
        switch (showLayoutStatus) {
            case 1:
                setEmptyContent(R.drawable.no_found404, R.string.net_error_detail);
                break;
            case 2:
                setEmptyContent(R.drawable.no_found404, R.string.no_found);
                break;

            case 3:
                setEmptyContent(R.drawable.no_data, R.string.no_match_result);
                break;
        }
    }
}
