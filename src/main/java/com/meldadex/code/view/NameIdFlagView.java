/*
 * Shows a user name next to four badge images: member, talent, life master and star. Each badge is
 * toggled by whether its flag is 0. setContent reads the flags and the name from a content entity,
 * setIdentity takes them as arguments, and setName changes only the name.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.util.ViewUtils;

/**
 * 个人昵称、身份标识view
 */

public class NameIdFlagView extends LinearLayout {
    private ImageView memberImage;
    private ImageView talentImage;
    private ImageView lifeMasterImage;
    private ImageView starImage;
    private TextView nameView;

    public NameIdFlagView(Context context) {
        this(context, null);
    }

    public NameIdFlagView(Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameIdFlagView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaches the view_identity_flag layout to this LinearLayout, so the lookups below find
        // its name text and the four badge images.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_identity_flag, this, true);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        memberImage = (ImageView) view.findViewById(R.id.member_img);
        talentImage = (ImageView) view.findViewById(R.id.talent_img);
        lifeMasterImage = (ImageView) view.findViewById(R.id.life_master_img);
        starImage = (ImageView) view.findViewById(R.id.star_img);
    }

    public void setContent(UserTalentShareContentList content) {
        // A null entity leaves the name and badges as they were.
        if (content == null) {
            return;
        }

        // Each flag is compared with 0 and the result is passed to ViewUtils.setGone along with
        // its badge, so any nonzero value counts as set.
        ViewUtils.setGone(0 == content.isVip, memberImage);
        ViewUtils.setGone(0 == content.isTalent, talentImage);
        ViewUtils.setGone(0 == content.isPublic, lifeMasterImage);
        ViewUtils.setGone(0 == content.isStar, starImage);


        nameView.setText(content.userName);
        // Requests a new layout pass so the row measures again around the new name width.
        nameView.requestLayout();
    }

    public void setIdentity(String name, int vip, int talent, int publicMaster, int star) {
        ViewUtils.setGone(0 == vip, memberImage);
        ViewUtils.setGone(0 == talent, talentImage);
        ViewUtils.setGone(0 == publicMaster, lifeMasterImage);
        ViewUtils.setGone(0 == star, starImage);

        nameView.setText(name);
        nameView.requestLayout();
    }

    public void setName(String name){
        nameView.setText(name);
        nameView.requestLayout();
    }

    /**
     * Gives callers the name TextView so they can style it directly.
     */
    public TextView getNameView() {
        return nameView;
    }
}
