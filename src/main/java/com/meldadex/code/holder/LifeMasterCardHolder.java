/*
 * Fills a LifeMaster card made of an avatar, a title line and a content line, choosing between two
 * text layouts by dataType. The constructor caches the three views in the inherited SparseArray
 * under their resource ids, and every bind path reads them back from there. bind first records the
 * item through the base class. It then writes the text with bindUserContent when dataType is 0 or
 * bindDefaultContent otherwise, and finally loads the small picture into the circular avatar with
 * Glide.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.view.CircleImageView;

public class LifeMasterCardHolder extends LifeMasterHolder2 {

    public LifeMasterCardHolder(View view) {
        super(view);
        views.put(R.id.master_view_image, view.findViewById(R.id.master_view_image));
        views.put(R.id.master_view_text_title, view.findViewById(R.id.master_view_text_title));
        views.put(R.id.master_view_text_content, view.findViewById(R.id.master_view_text_content));
    }

    @Override
    public void bind(LifeMaster master) {
        super.bind(master);

        if(master.dataType == 0){
            bindUserContent(master);
        }else{
            bindDefaultContent(master);
        }

        // The avatar load is skipped when the view has no context; the text has already been set
        // by this point.
        CircleImageView view = (CircleImageView)views.get(R.id.master_view_image);
        Context context = view.getContext();
        if(context==null)
            return;
        Glide.with(view.getContext())
                .load(master.showPicSmallUrl)
                .placeholder(R.drawable.avatar_m)
                .fitCenter()
                .dontAnimate()
                .into(view);
    }

    private void bindDefaultContent(LifeMaster master) {
        TextView title = (TextView)views.get(R.id.master_view_text_title);
        TextView content = (TextView)views.get(R.id.master_view_text_content);
        // Both lines are forced visible because bindUserContent may have hidden them for an
        // earlier item bound to this same view.
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(master.title)) {
            SpannableString string = new SpannableString(master.title);
            string.setSpan(new StyleSpan(Typeface.BOLD), 0, master.title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(string);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String contentStr = master.content;
        // dataType 7 shows the content as given, with no bold, no truncation and no behavior text.
        if(master.dataType == 7){
            content.setText(contentStr);
        }else{
            if(!TextUtils.isEmpty(contentStr)){
                // Content longer than 11 characters keeps its first 11 plus three dots, so a
                // 14-character text becomes 11 characters followed by "...".
                if(contentStr.length() > 11){
                    contentStr = contentStr.substring(0,11)+"...";
                }
                SpannableString string = new SpannableString(contentStr);
                string.setSpan(new StyleSpan(Typeface.BOLD), 0, contentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(string);
            }
            if(!TextUtils.isEmpty(master.userBehavior)){
                // The behavior text is appended unstyled after a single space, so the line reads
                // the bold content, then the behavior.
                builder.append(" ").append(master.userBehavior);
            }
            content.setText(builder);
        }
    }

    private void bindUserContent(LifeMaster master) {
        TextView title = (TextView)views.get(R.id.master_view_text_title);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The title line joins a bold userMark directly to a normal-weight userName with no
        // separator; either part is skipped when empty.
        if(!TextUtils.isEmpty(master.userMark)){
            SpannableString string = new SpannableString(master.userMark);
            string.setSpan(new StyleSpan(Typeface.BOLD), 0, master.userMark.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(string);
        }

        if(!TextUtils.isEmpty(master.userName)){
            SpannableString string = new SpannableString(master.userName);
            string.setSpan(new StyleSpan(Typeface.NORMAL), 0, master.userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(string);
        }

        // If both parts were empty, the title view is hidden instead of showing an empty line.
        if(builder.length() > 0){
            title.setVisibility(View.VISIBLE);
            title.setText(builder);
        }else{
            title.setVisibility(View.GONE);
        }

        TextView content = (TextView)views.get(R.id.master_view_text_content);
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // The content line is the reverse of the default layout: behavior first in normal weight
        // with a trailing space, then the content in bold and without truncation.
        if(!TextUtils.isEmpty(master.userBehavior)){
            SpannableString string = new SpannableString(master.userBehavior);
            string.setSpan(new StyleSpan(Typeface.NORMAL), 0, master.userBehavior.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentBuilder.append(string).append(" ");
        }

        if(!TextUtils.isEmpty(master.content)){
            SpannableString string = new SpannableString(master.content);
            string.setSpan(new StyleSpan(Typeface.BOLD), 0, master.content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentBuilder.append(string);
        }

        if(contentBuilder.length()>0){
            content.setVisibility(View.VISIBLE);
            content.setText(contentBuilder);
        }else{
            content.setVisibility(View.GONE);
        }
    }
}
