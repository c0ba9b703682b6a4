package com.meldadex.code.entity;

/**
 * desc:推送控制
 */
public class AppStar {

    public String pushRemindTitle;//打开通知栏后推送内容的标题
    public String pushRemindContent;//打开通知栏后推送内容的正文
    public String pushButtonText; //打开通知栏后推送内容的按钮文字
    public int showRecommendFriend; //是否进行展示右下角推荐好友
    /**
     * An interval value; its unit is not fixed here.
     */
    public int rigUploadLength; //唯一标识码上传的时间间隔 adr字段
    public int mobileVerifyAfterSnsLogin; //深度登录成功之后是否需要验证手机号

    public String mobileVerifyTip; // 需要验证手机号提示
}
