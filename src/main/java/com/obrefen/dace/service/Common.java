package com.obrefen.dace.service;

/**
 * 公用参数类
 */
public interface Common {
	/**
	 * 消息发送的消息标识常量
	 */
	// 发送
	public final static int Msg_Send = 1001;

	// 数据
	public final static int Msg_Collect = 1002;

	// 缓存
	public final static int Msg_FileCache = 1003;
}
