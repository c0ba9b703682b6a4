package com.meldadex.code.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 时间选择器适配器
 *
 */
public interface WheelAdapter {

	/**
	 * 获取条目的总数
	 *
	 * @return int 选项的总数
	 */
	int getItemsCount();

	/**
	 * 获取相应位置上的条目
	 *
	 * @param index 位置
	 * @return WheelView 相应位置的条目
	 */
	View getItemView(int index, View convertView, ViewGroup parent);

	/**
	 * 获取缺省的条目
	 * @param convertView 被回收的条目
	 * @param parent 条目的父容器
	 * @return 缺省条目
     */
	View getEmptyItemView(View convertView, ViewGroup parent);

	/**
	 * 注册一个监听器，当这个适配器的数据发生改变时
	 *
	 * @param observer 将注册的DataSetObserver
	 * @see #unregisterDataSetObserver
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销一个监听器
	 *
	 * @param observer 注销DataSetObserver
	 * @see #registerDataSetObserver
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
