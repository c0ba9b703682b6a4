/*
 * Picks a BaseShareContent subclass by type code, applies the extra fields set earlier through the
 * setters, then fills the share texts. The setters must run before createContent: title and
 * userName feed article sharing, viewerNum feeds the ended-webcast type, and userId is passed to
 * whichever type is built.
 */
package com.meldadex.code.manager;

import android.content.Context;
import android.text.TextUtils;

/**
 * 根据不同的内容来创造分享所使用的content
 */
public class ShareContentFactory {
	
	//分享所需的一些属性

	private final Context context;

	private String userId;


	private String title;
	
	private String userName;//用户名
	private String viewerNum;
	private BaseShareContent content;

	
	public ShareContentFactory( Context context){
		this.context = context;
			
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}

	public void setTitleAndUser(String title, String userName) {
		this.title = title;
		this.userName = userName;
	}

	public void setViewerNum(String viewerNum){
		this.viewerNum = viewerNum;
	}

	/**
	 * Codes other than 1–6, 8 and 9 build nothing new; content keeps its earlier value, which is
	 * null if nothing was built before, and only a non-null result is filled.
	 */
	public BaseShareContent createContent(String url,String viewerNum,String shareUrl,int type){
		switch (type) {
		case 1://文章
			content =  new ArticleShareHelper(context);
			((ArticleShareHelper) content).setDescriptionAndWeibo(title, userName);
			break;
		case 2://专题
			content =  new TopicShareHelper(context);
			break;
		case 3://结束直播
			content =  new WebcastStatShareContent(context);
			if(!TextUtils.isEmpty(this.viewerNum)){
				((WebcastStatShareContent) content).setViewerNum(this.viewerNum);
			}
			break;
		case 4://直播中
			content = new WebcastLiveShareContent(context);
			break;
		case 5://回看
			content = new WebcastVideoShareContent(context);
			break;
		case 6://邀请码
			content = new InviteShareContent(context);
			break;

		case 8://红包引导
			content = new ShareGuideContent(context);
			((ShareGuideContent)content).setShareUrl(shareUrl);
			break;
		case 9://个人文章
			content = new UserArticleShareHelper(context);
			break;
			
		default:
			break;
		}
		if(content != null){
			// An empty userId skips setUserId, so the webcast types keep treating the viewer as
			// not the current user.
			if(!TextUtils.isEmpty(this.userId)){
				content.setUserId(this.userId);
			}
			content.fillContent(url, viewerNum);
		}
		return content;
	}
	

}
