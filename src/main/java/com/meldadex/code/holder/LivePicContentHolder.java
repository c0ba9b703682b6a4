/*
 * Shows the author header, description, tag line and title of a picture post, hiding each optional
 * part when its data is empty. bind stores the post and fills the views. A long press on the
 * description opens a copy popup with the trimmed description from that stored post, so bind must
 * run before any long press.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CopyPopup;
import com.meldadex.code.view.PersonWithFollowView;
import com.meldadex.code.view.RichTextTextView;

public class LivePicContentHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    private PersonWithFollowView followView; // 头像ItemView
    private TextView contentView; // 文本描述
    private View headerLine; // 顶部箭头
    private RichTextTextView richTextView; // 标签及分类识别
    private TextView titleView;

    private LivePicCharacter character;

    public LivePicContentHolder(View itemView){
        super(itemView);
        followView = (PersonWithFollowView) itemView.findViewById(R.id.item_live_pic_character_follow_pfv);
        contentView = (TextView) itemView.findViewById(R.id.item_live_pic_character_content_etv);
        contentView.setOnLongClickListener(this);
        headerLine = itemView.findViewById(R.id.header_line);
        richTextView = (RichTextTextView) itemView.findViewById(R.id.item_live_pic_rtv);
        titleView = (TextView) itemView.findViewById(R.id.item_live_pic_character_title_tv);
    }

    /**
     * positionInList goes to the follow view's source info together with the fixed value 15.
     * styleType is used only by the rich-text tag view.
     */
    public void bind(LivePicCharacter data, int positionInList, int styleType) {
        character = data;
        followView.setSourceInfo(15, positionInList);
        followView.setSortInfo(0, "\u56fe\u6587");
        followView.setUserId(data.userId);
        followView.bind(data.showPicSmallUrl, data.userName, data.time, data.isFollow,
                data.isVip, data.isPublic, data.isTalent, data.isStar, data.vipIcon);
        // Only isHot equal to 1 shows the choice tag.
        followView.setChoiceTag(data.isHot == 1);
        // 描述文字
        if (StringUtils.isEmpty(data.description)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(data.description.trim());
        }
        // 标签/分类
        StringBuilder name = new StringBuilder();
        if (data.tagNameList != null && data.tagNameList.size() > 0) {
            for (int i = 0; i < data.tagNameList.size(); i++) {
                name.append("#");
                name.append(data.tagNameList.get(i).replaceAll("#", ""));
                name.append("#  ");
            }
        }
        if (data.tabNameList != null && data.tabNameList.size() > 0) {
            name.append("\u300e");
            name.append(data.tabNameList.get(0));
            name.append("\u300f");
            name.append(" ");
        }
        // When both lists are missing or empty, the trimmed line is empty and the rich-text view
        // is hidden.
        if (TextUtils.isEmpty(name.toString().trim())) {
            ViewUtils.setGone(true, richTextView);
        } else {
            ViewUtils.setGone(false, richTextView);
            richTextView.setContentStyled(0, styleType, name.toString().trim());
        }
        // 标题
        if (TextUtils.isEmpty(data.title)) {
            ViewUtils.setGone(true, titleView);
        } else {
            ViewUtils.setGone(false, titleView);
            titleView.setText(data.title);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true so the long press is consumed and does not fall through to other handling.
        CopyPopup copyPopup = new CopyPopup(contentView.getContext(), character.description.trim());
        copyPopup.toggleAt(contentView);
        return true;
    }
}
