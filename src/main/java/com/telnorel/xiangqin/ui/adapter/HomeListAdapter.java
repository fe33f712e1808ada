package com.telnorel.xiangqin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Home list rows: the FindResultAdapter row (person_information_contentview, follow button) for
 * the base part of each PersonalInfo. The list is the caller's own, changed in place and then
 * notified.
 */
public class HomeListAdapter extends BaseAdapter {

    private List<PersonalInfo> list;
    /** The bases of list, in the same order, refreshed on each bind. */
    private List<Base> bases = new ArrayList<Base>();
    private FindResultAdapter rows;

    public HomeListAdapter(Context context, List<PersonalInfo> list) {
        this.list = list;
        // The rows adapter keeps the bases list object itself; getView refills it, so it is
        // cleared and never replaced.
        rows = new FindResultAdapter(context, bases) {
            @Override
            public void notifyDataSetChanged() {
                // A followed row redraws through the list view, which holds this adapter.
                HomeListAdapter.this.notifyDataSetChanged();
            }
        };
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
        // Rebuilt from list on every bind, so the rows see changes made to list in place. Each row
        // costs one pass over the whole list.
        bases.clear();
        for (PersonalInfo info : list) {
            bases.add(info.getBase());
        }
        return rows.getView(position, convertView, parent);
    }
}
