package com.bradara.sdk.view.floatutils;

/**
 * 悬浮球界面
 */
public interface IFloatUI {
	/** 移除悬浮窗 */
	void destroyFloat();
}
