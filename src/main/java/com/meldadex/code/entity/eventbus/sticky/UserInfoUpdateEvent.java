/*
 * Field-less event whose arrival alone is the signal; it holds no data.
 */
package com.meldadex.code.entity.eventbus.sticky;

//修改头像和昵称
public class UserInfoUpdateEvent {
    public UserInfoUpdateEvent() {
    }
}
