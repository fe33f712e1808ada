package com.telnorel.xiangqin.widget.wheel;

/**
 * 滚轮内容
 */
public interface WheelAdapter {
	
	/**
	 * 取得滚轮项数量
	 */
	public int getItemsCount();
	
	/**
	 * 取得滚轮项
	 */
	public String getItem(int index);
	
	/**
	 * Returns maximum item length that can be present
	 * @return 滚轮项的最大长度
	 */
	public int getMaximumLength();
}
