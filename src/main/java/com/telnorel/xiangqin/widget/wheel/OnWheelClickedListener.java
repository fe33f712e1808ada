package com.telnorel.xiangqin.widget.wheel;

public interface OnWheelClickedListener {
    /**
     * 滚轮项被单击时触发
     * 
     * @param wheel 滚轮的视图
     * @param itemIndex 项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
