/*
 * A clickable text span for a tag or activity link, drawn in a given colour without underline. The
 * constructors strip the key's first and last characters, URL-encode the rest, and store it as a
 * tag key or an activity key depending on linkType. On click it builds a meldadex URL, opens it
 * through Router, and then reports a statistics event. The event's page label comes from pageType,
 * and its details come from linkType and the key.
 */
package com.meldadex.code.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.router.Router;

import java.net.URLEncoder;

public class TopicClickSpan extends ClickableSpan {
    /**
     * 0 and 3 are tag links and 2 is an activity link. Constructors without a linkType argument
     * leave it at 0.
     */
    int linkType;
    int pageType;
    int sortType;
    private Context context;
    String tagId;
    int color;
    String tagKey;
    String activityKey;

    public TopicClickSpan(int color, String key) {
        // key needs at least two characters, or substring throws; for example, #tea# becomes tea
        // before encoding.
        tagKey = URLEncoder.encode(key.substring(1, key.length() - 1));
        this.color = color;
    }

    public TopicClickSpan(int color, int pageType,int sortType, String key) {
        tagKey = URLEncoder.encode(key.substring(1, key.length() - 1));
        this.color = color;
        this.pageType = pageType;
        this.sortType = sortType;
    }

    public TopicClickSpan(int color, String key,int linkType) {
        this.color = color;
        // Any linkType other than 2 or 3 leaves both keys null, so a click then opens something
        // only if setTagId supplied an id.
        if (linkType == 3){
            tagKey = URLEncoder.encode(key.substring(1, key.length() - 1));
        }else if (linkType == 2){
            activityKey = URLEncoder.encode(key.substring(1, key.length() - 1));
        }
        this.linkType = linkType;
    }

    public TopicClickSpan(int color, int pageType, int sortType, String key, int linkType) {
        this.color = color;
        if (linkType == 3){
            tagKey = URLEncoder.encode(key.substring(1, key.length() - 1));
        }else if (linkType == 2){
            activityKey = URLEncoder.encode(key.substring(1, key.length() - 1));
        }
        this.linkType = linkType;
        this.pageType = pageType;
        this.sortType = sortType;
    }

    public void setTagId(String tagId) {
        // Empty ids are ignored, so an earlier id is kept.
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        this.tagId = tagId;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A sortType of -1 disables the link entirely, with no navigation and no tracking.
        if (sortType == -1 ){
            return;
        }
        // Stored for reportClick, which needs a context for the statistics call.
        context = widget.getContext();
        if (linkType == 0 || linkType==3) {//tag
            String url = null;
            if (!TextUtils.isEmpty(tagKey)) {
                url = "meldadex://share-tag?key=" + tagKey;
            }
            // This is checked after the key, so a tag id wins when both are present.
            if (!TextUtils.isEmpty(tagId)) {
                url = "meldadex://share-tag?id=" + tagId;
            }
            if (url == null) {
                return;
            }
            Router.getInstance().open(widget.getContext(), url,null);
            trackClick();
        } else if (linkType == 2) {//activity
            String url = null;
            if (!TextUtils.isEmpty(activityKey)) {
                url = "meldadex://share-tab?key=" + activityKey;
            }
            if (url == null) {
                return;
            }
            Router.getInstance().open(widget.getContext(), url,null);
            trackClick();
        }
    }

    private void trackClick() {
        // Page types not listed produce no event. For example, pageType 2 with linkType 0 and key
        // tea sends SNS_pic_tag_clk with 社区-热门,话题，tea.
        switch (pageType){
            case 21 :
                reportClick("发现");
                break;
            case 2 :
            case 102 :
                reportClick("社区-热门");
                break;
            case 4 :
            case 104 :
                reportClick("社区-广场");
                break;
            case 1 :
            case 101 :
                reportClick("社区-关注");
                break;
            case 6 :
                // sortType 0, which is also its default, reports 最新; any other value reports 最热.
                if (sortType == 0)
                    reportClick("社区-频道-最新");
                else
                    reportClick("社区-频道-最热");
                break;
            case 8 :
                reportClick("个人主页-动态");
                break;
            case 9 :
                reportClick("我的-下方动态");
                break;
            case 14 :
                reportClick("我的-收藏-生活学院");
                break;
            case 13 :
                reportClick("社区-热门-生活学院");
                break;
            case 100 :
                reportClick("社区-热门-直播");
                break;
            case 15 :
                reportClick("图文详情页");
                break;
        }
    }

    private void reportClick(String pageName){
        String trackId = null;
        String param = null;
        // Tag links report the tag key and activity links report the activity key; linkType 3 uses
        // a separate event id and omits the key.
        if (linkType == 0) {
            trackId = "SNS_pic_tag_clk";
            param = pageName + ",话题，" + tagKey;
        } else if (linkType == 2) {
            trackId = "SNS_pic_tag_clk";
            param = pageName + ",活动，" + activityKey;
        }else if (linkType ==3){
            trackId = "SNS_pic_host_tag_clk";
            param = pageName+",店铺标签";
        }
        StatisticsManager.getInstance().trackEventWithValue(context, trackId, param);
    }
}
