package com.telnorel.xiangqin.widget.wheel;

public interface OnWheelScrollListener {
	/**
	 * 滚动开始后触发
	 * 
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束后触发
	 * 
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
