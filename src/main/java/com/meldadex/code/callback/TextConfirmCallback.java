package com.meldadex.code.callback;

import android.support.annotation.NonNull;

/**
 * 弹出窗口页 文本输入并确认回调
 * */
public interface TextConfirmCallback {
	/**
	 * Text 输入窗口中确认回调
	 * @param text 输入的文本 不能为空
	 * */
	public void onTextConfirmed(@NonNull String text);
	
	/**
	 * 取消弹出窗口回调
	 * */
	public void onTextCancelled(@NonNull String text);
}
