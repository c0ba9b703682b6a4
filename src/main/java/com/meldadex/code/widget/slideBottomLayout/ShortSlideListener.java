package com.meldadex.code.widget.slideBottomLayout;

/**
 * 超出范围快速拖动/点击监听
 */
public interface ShortSlideListener {
}
