/*
 * Shared constants for sharing screens: the drawable frames of an animation and a set of text
 * templates.
 */
package com.meldadex.code.util;

import com.meldadex.code.R;

public class ShareConstants {

    /**
     * Fourteen frame drawables in numeric order, anim_1 through anim_14.
     */
    public static final int[] animFrames = new int[]{R.drawable.anim_1, R.drawable.anim_2,
            R.drawable.anim_3, R.drawable.anim_4, R.drawable.anim_5, R.drawable.anim_6,
            R.drawable.anim_7, R.drawable.anim_8, R.drawable.anim_9, R.drawable.anim_10,
            R.drawable.anim_11, R.drawable.anim_12, R.drawable.anim_13, R.drawable.anim_14};

    @Deprecated
    public static String defaultSlogan = "明明可以靠脸直播，偏偏要靠才华";
    @Deprecated
    public static String inviteText = "我正在SAMPLEHUB，快来加入我们吧！";
    @Deprecated
    public static String shareTitle = "{{title}}";
    @Deprecated
    public static String shareTitleAlt = "{{title}}";
    /**
     * Placeholders are written in double braces, such as {{title}} and {{shareUrl}}, and nothing
     * here fills them in.
     */
    @Deprecated
    public static String shareArticleText = "{{title}} 戳{{shareUrl}}即可阅读全文，文章来自 @SAMPLEHUB";
    @Deprecated
    public static String shareTitleFallback = "{{title}}";

}
