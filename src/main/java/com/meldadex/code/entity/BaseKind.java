package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * desc: 筛选分类
 */
public class BaseKind implements Serializable {

    /**
     * UI selection state stored alongside the filter data.
     */
    public boolean  checked; //用来标识是否选中了
    public String   name; //分类名称(String , optional): [订阅主题] ,
    public String   value; //拼接的id值

}
