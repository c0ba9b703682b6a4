package com.meldadex.code.entity;

public class AlbumComment {

 public String id;// 0:评论的id
 public String content;// 1:评论的内容
 /**
  * source is held as a String even though its values are numeric codes, so compare it as text, for
  * example "1".
  */
 public String source;// 2:评论的来源，1 为用户词条，2 为用户导图，3 为系统词条
 public String createTime;// 3:评论创建时间
 public String userId;// 4:评论者用户id
 public String userName;// 5:评论者名字
 public String parentId;// 6:评论的父id 标识在对此评论做回复
 public String parentUserId;// 7:被评论的用户id 表示对此用户的评论做回复
 public String parentUserName;// 8:被评论的用户名字
 public String parentUserShowPicSmallUrl;// 9:被评论的用户展示图片缩略图
 public int isStar;// 10:大V标示符， 1为大V
 public int isVip;// 11:男神惑姬  1为男神惑姬 2为会员
 /**
  * Comment ids can repeat across albums, so identify a comment by id together with albumId.
  */
 public String albumId;// 11:相册ID  因为相册评论是分开不同的地方。所以id有一样的情况
 public int commentLikeNum;// 2:点赞数
 public int isPublic;
 public int isTalent;
 public int isUserLikeComment;
 public String status;
 public String time;
 public String userShowPicSmallUrl;
}
