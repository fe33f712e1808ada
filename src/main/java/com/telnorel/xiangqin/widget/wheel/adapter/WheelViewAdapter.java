package com.telnorel.xiangqin.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    
    /**
	 * 取得滚轮项数量
	 */
    public int getItemsCount();
    
    /**
	 * 取得指定位置的滚轮项视图
	 * @param index 滚轮项的位置
	 * @param convertView 可复用的旧视图，也可以为空
	 * @param parent 父视图
	 */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
	 * 取得空的视图的项目
	 * 
	 * @param convertView 可复用的旧视图，也可以为空
	 * @param parent 父视图
	 */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
	 * 注册观察
	 * @param observer 使用注册的观察者
	 */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
	 * 取消注册观察者
	 * @param observer 注册观察者
	 */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
