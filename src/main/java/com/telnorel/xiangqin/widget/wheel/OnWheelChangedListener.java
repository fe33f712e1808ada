package com.telnorel.xiangqin.widget.wheel;

public interface OnWheelChangedListener {
	/**
	 * 滚轮改变后触发
	 * 
	 * @param wheel  滚轮
	 * @param oldValue 原来的位置
	 * @param newValue 新的位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
