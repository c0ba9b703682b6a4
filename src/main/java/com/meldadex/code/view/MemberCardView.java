/*
 * Inflates the item_new_member_card layout into this frame and keeps references to its two titles,
 * left and right texts, bottom text, card image and divider.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;

public class MemberCardView extends FrameLayout {

    private TextView leftTitleView;
    private TextView rightTitleView;
    private TextView leftView;
    private TextView rightView;
    private TextView bottomView;
    private ImageView cardImageView;
    private View dividerView;

    public MemberCardView(@NonNull Context context) {
        this(context, null);
    }

    public MemberCardView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCardView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, inflate returns this frame itself, so the lookups below
        // search the children just added to it.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_new_member_card, this, true);

        leftTitleView = (TextView) view.findViewById(R.id.tv_leftTitle);
        rightTitleView = (TextView) view.findViewById(R.id.tv_rightTitle);
        leftView = (TextView) view.findViewById(R.id.tv_left);
        rightView = (TextView) view.findViewById(R.id.tv_right);
        bottomView = (TextView) view.findViewById(R.id.tv_bottom);
        cardImageView = (ImageView) view.findViewById(R.id.iv_card);
        dividerView = view.findViewById(R.id.divider);
    }
}
