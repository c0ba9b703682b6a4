/*
 * Plain holder for a recommended user: id, name, avatar, recommendation text, follow flag and a
 * list of picture URLs.
 */
package com.meldadex.code.entity;

import java.util.List;

public class MaybeKnowPeop {
    public String id;
    public String penName;          //用户名称
    public String showPicSmallUrl;  //头像
    public String recommendDescription;//推荐的描述文字
    public int isFollow;//是否关注
    public List<String> picUrlList; //相册小图
}
