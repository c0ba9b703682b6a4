/*
 * Shows text in which #…# topics and 『…』 or 「…」 tags become clickable TopicClickSpans, with
 * drawables laid over the bracket characters. setContent and setContentStyled build a
 * SpannableString in three passes, hashtags then event tags then resto tags, and set it. Ids given
 * earlier through setLinkIds go in order to the accepted hashtags. The shared
 * LinkTouchMovementMethod sets linkClicked on the view when a touch lands on a clickable span, and
 * onTouchEvent reads that flag right after the default handling.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.TopicClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述中的话题可以点击
 */

public class RichTextTextView extends AppCompatTextView {
    /**
     * 拦截的情况下，只有点到链接时才消费触摸事件
     */
    boolean interceptTouch = true;

    /**
     * Every constructor installs the shared movement method, which the link handling below depends
     * on.
     */
    public RichTextTextView(Context context) {
        super(context);
        initMovementMethod();
    }

    public RichTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovementMethod();
    }

    public RichTextTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMovementMethod();
    }

    private void initMovementMethod() {
        setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    String hashtagPattern = "#[^#]+#";

    /**
     * Set by LinkTouchMovementMethod while super.onTouchEvent runs; true when that touch hit a
     * clickable span.
     */
    boolean linkClicked;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Cleared first so the returned value reflects only this event.
        linkClicked = false;
        final boolean res = super.onTouchEvent(event);
        if (interceptTouch) {
            return linkClicked;
        } else {
            // Without interception the default result is returned.
            return res;
        }
    }
    /**
     * Null or empty content returns early and leaves the current text on screen.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The pattern admits one to sixty non-# characters between the marks; the weighted length
        // check below can still reject a match.
        String patternStr = "#[^#]{1,60}#";
        Pattern pattern = Pattern.compile(patternStr);
        SpannableString spannableString = new SpannableString(content);
        // Matches runs of characters above 0xFF; adding their lengths a second time makes each
        // such character count twice.
        String keywordStr = "[^\\x00-\\xff]+";
        Pattern keyWordParttern = Pattern.compile(keywordStr);
        // 提取出消息内容中所有的匹配字符串
        Matcher matcher = pattern.matcher(content);
        int i = 0;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String group = matcher.group();
            Matcher keyMatcher = keyWordParttern.matcher(group);
            int keyNumber = 0;
            while (keyMatcher.find()) {
                String keyGroup = keyMatcher.group();
                keyNumber = keyNumber + keyGroup.length();
            }
            // Weighted inner length, excluding the two # marks: #abc# gives 5 + 0 - 2 = 3 and is
            // kept, while forty characters above 0xFF give 42 + 40 - 2 = 80 and are left unstyled.
            if (group.length() + keyNumber - 2 <= 60) {
                TopicClickSpan topicClickSpan = new TopicClickSpan(ContextCompat.getColor(getContext(), R.color
                        .common_text), group);
                // SPAN_EXCLUSIVE_INCLUSIVE lets the span grow over text inserted right at its end.
                spannableString.setSpan(topicClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // i counts only accepted hashtags, so linkIds[0] goes to the first one kept;
                // hashtags past the end of the array get no id.
                if (linkIds != null && linkIds.length > 0 && i < linkIds.length) {
                    topicClickSpan.setTagId(linkIds[i]);
                }
                i++;
            }

        }

        // Event tags get a TopicClickSpan built with 2 as its last argument; resto tags below use
        // 3.
        String patternStr2="『[^『』]+』";
        Pattern pattern2 = Pattern.compile(patternStr2);
        Matcher matcher2 = pattern2.matcher(content);
        while (matcher2.find()){
            int start = matcher2.start();
            int end = matcher2.end();
            String group = matcher2.group();
            TopicClickSpan topicClickSpan = new TopicClickSpan(ContextCompat.getColor(getContext(), R.color
                    .common_text),group,2);
            spannableString.setSpan(topicClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The inner loops scan the whole content, not this match, so every 『 and 』 gets a
            // drawable, and they run again for each further tag.
            Matcher matcher1 = Pattern.compile("『").matcher(content);
            while (matcher1.find()) {
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.submit_icon_event), matcher1.start(), matcher1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            matcher1 = Pattern.compile("』").matcher(content);
            while (matcher1.find()) {
                int start1 = matcher1.start();
                int end1 = matcher1.end();
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.shape_transparent), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        String patternStr2_1="「[^「」]+」";
        Pattern pattern2_1 = Pattern.compile(patternStr2_1);
        Matcher matcher2_1 = pattern2_1.matcher(content);
        while (matcher2_1.find()){
            int start = matcher2_1.start();
            int end = matcher2_1.end();
            String group = matcher2_1.group();
            TopicClickSpan topicClickSpan = new TopicClickSpan(ContextCompat.getColor(getContext(), R.color
                    .common_text),group,3);
            spannableString.setSpan(topicClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            Matcher matcher1 = Pattern.compile("「").matcher(content);
            while (matcher1.find()) {
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.submit_icon_intextresto), matcher1.start(), matcher1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            matcher1 = Pattern.compile("」").matcher(content);
            while (matcher1.find()) {
                int start1 = matcher1.start();
                int end1 = matcher1.end();
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.shape_transparent), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }


        setText(spannableString);

    }
    /**
     * Same three passes as setContent, but each TopicClickSpan also receives labelSelectedType and
     * logtude, and a layout pass is requested after the text is set.
     */
    public void setContentStyled(int logtude,int labelSelectedType,String content){
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String patternStr = "#[^#]{1,60}#";
        Pattern pattern = Pattern.compile(patternStr);
        SpannableString spannableString = new SpannableString(content);
        String keywordStr = "[^\\x00-\\xff]+";
        Pattern keyWordParttern = Pattern.compile(keywordStr);
        // 提取出消息内容中所有的匹配字符串
        Matcher matcher = pattern.matcher(content);
        int i = 0;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String group = matcher.group();
            Matcher keyMatcher = keyWordParttern.matcher(group);
            int keyNumber = 0;
            while (keyMatcher.find()) {
                String keyGroup = keyMatcher.group();
                keyNumber = keyNumber + keyGroup.length();
            }
            // Same weighted limit of 60 as in setContent.
            if (group.length() + keyNumber - 2 <= 60) {
                TopicClickSpan topicClickSpan = new TopicClickSpan(ContextCompat.getColor(getContext(), R.color
                        .common_text),labelSelectedType,logtude,group);
                spannableString.setSpan(topicClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (linkIds != null && linkIds.length > 0 && i < linkIds.length) {
                    topicClickSpan.setTagId(linkIds[i]);
                }
                i++;
            }

        }

        String patternStr2="『[^『』]+』";
        Pattern pattern2 = Pattern.compile(patternStr2);
        Matcher matcher2 = pattern2.matcher(content);
        while (matcher2.find()){
            int start = matcher2.start();
            int end = matcher2.end();
            String group = matcher2.group();
            TopicClickSpan topicClickSpan = new TopicClickSpan(ContextCompat.getColor(getContext(), R.color
                    .common_text),labelSelectedType,logtude,group,2);
            spannableString.setSpan(topicClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            Matcher matcher1 = Pattern.compile("『").matcher(content);
            while (matcher1.find()) {
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.submit_icon_event), matcher1.start(), matcher1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            matcher1 = Pattern.compile("』").matcher(content);
            while (matcher1.find()) {
                int start1 = matcher1.start();
                int end1 = matcher1.end();
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.shape_transparent), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        String patternStr2_1="「[^「」]+」";
        Pattern pattern2_1 = Pattern.compile(patternStr2_1);
        Matcher matcher2_1 = pattern2_1.matcher(content);
        while (matcher2_1.find()){
            int start = matcher2_1.start();
            int end = matcher2_1.end();
            String group = matcher2_1.group();
            TopicClickSpan topicClickSpan = new TopicClickSpan(ContextCompat.getColor(getContext(), R.color
                    .common_text),labelSelectedType,logtude,group,3);
            spannableString.setSpan(topicClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            Matcher matcher1 = Pattern.compile("「").matcher(content);
            while (matcher1.find()) {
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.submit_icon_intextresto), matcher1.start(), matcher1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            matcher1 = Pattern.compile("」").matcher(content);
            while (matcher1.find()) {
                int start1 = matcher1.start();
                int end1 = matcher1.end();
                spannableString.setSpan(new ImageSpan(getContext(), R.drawable.shape_transparent), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        setText(spannableString);
        requestLayout();
    }
    /**
     * Stored as given and read only when content is set, so setLinkIds must come before setContent
     * for the ids to take effect.
     */
    String[] linkIds;

    public void setLinkIds(String... ids) {
        linkIds = ids;
    }

    /**
     * Loads the string resource and styles it through setContent.
     */
    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    /**
     * LinkMovementMethod variant that fires a span's click on release and reports hits back to
     * RichTextTextView through linkClicked.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        static LinkTouchMovementMethod instance;

        /**
         * One instance, created on the first call, is shared by every view that uses it.
         */
        public static LinkTouchMovementMethod getInstance() {
            if (null == instance) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();
            // Only press and release are hit-tested; other actions go straight to Touch.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates by removing the padding and
                // adding the scroll offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width query returns the spans that cover the tapped character offset.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // The click fires only on release, but the press is consumed too so that the
                    // release reaches this method.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    if (widget instanceof RichTextTextView) {
                        ((RichTextTextView) widget).linkClicked = true;
                    }
                    return true;
                } else {
                    // A miss still lets Touch handle scrolling, but returns false so onTouchEvent
                    // sees no link.
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }

    }
}
