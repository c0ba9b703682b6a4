package com.meldadex.code.entity;

public class BaseMapPoi {

 public String hostName;//合作的名字，或者地点投稿的名字
 public String address;//地址
 public String city;
 public String district;//百度返回来的名称
 /**
  * Coordinates are held as strings and must be parsed before use.
  */
 public String longitude;//经度
 public String latitude;//纬度
 public String contactWay;//客栈联系方式
}
