/*
 * Holds the given list without copying it, so getCount and getView read it live, and each row is a
 * recycled TextView showing the notice's title.
 */
package com.telnorel.xiangqin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.entity.Notice;

import java.util.List;

/**
 * One row per notice, showing its title. Positions index the given list.
 */
public class NoticeListAdapter extends BaseAdapter {

    private Context context;
    private List<Notice> list;

    public NoticeListAdapter(Context context, List<Notice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs notice_list_item to have a TextView as its root; a recycled row is reused
        // and only its text changes.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(context).inflate(R.layout.notice_list_item, parent, false);
        }
        tv.setText(list.get(position).getTitle());
        return tv;
    }
}
