/*
 * A callback that receives the data item of the clicked grid cell.
 */
package com.meldadex.code.widget.gridpager;

// item实际点击时回调的监听器
public interface OnItemClickListener<T> {
    void onItemClick(T data);

}
