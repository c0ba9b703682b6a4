package com.meldadex.code.entity;

import java.util.List;

/**
 * Plain data holder with no parcel support; fields use the service's int codes, where 1 means yes.
 */
public class BookDetail {
    public   String          title;//标题
    public   String          picUrl;//图片
    public   String  dateTime;//时间
    public   String  hostName;//客栈名称
    public   String  address;//地址
    public   int     personNum;//人数
    public   String  price;//价格
    public   String  priceStr;//字符串型的价格，包含文字：”xxx“  ¥之类的  备注：价格
    public   int     status;//状态
    public   String  statusDesc;//状态描述
    /**
     * subscribeId is an int in this class.
     */
    public   int     subscribeId;//订单号
    public   String  orderNumber;//备注：订单号 featureId
    public   String  contactName;//联系人
    public   String  contactPhone;//联系电话
    public   String  eventFieldName;//场地名称
    public   String  eventFieldPrice;//场地价格
    /**
     * Orders of type 5 cannot be cancelled.
     */
    public   int     type;//订单类型 1活动2线下沙龙 3 手工 4 舱位 5心意+该类型下不能取消
    //6:定制旅行 7:众筹项目
    public   List<SubscribeCode>    subscribeCode;//消费码,不为空显示
    public   String  totalPay;//支付要求
    public   int     canRefund;//1 可以,0 不可以
    public int    canInvitation;//是否可以邀请好友 1可以 0不可以
    public int    canChangeTime;//是否可以更改时间 1 可以,0 不可以
    public boolean   isFree; //活动是否免费
    /**
     * An untyped payload whose shape is not fixed here.
     */
    public   Object  product;
    public   PartyInfo partyInfo; //聚会
    public   int     supportDiscount; // 套餐是否支持客栈打折0 :不支持1支持
    public int         needReserveTime;        //是否需要选择具体时间 1需要，0不需要
    public int count;
    public int  id;
}
