package com.telnorel.xiangqin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnorel.xiangqin.config.ConnectURL;

import java.util.List;

/**
 * Grid of photo thumbnails. Each cell is an ImageView; with the add flag set, one more cell after
 * the photos is the "add photo" cell (position == list size), until the profile's limit of
 * MAX_PHOTOS ("最多3张") is reached.
 */
public class PhotosAdapter extends BaseAdapter {

    private static final int MAX_PHOTOS = 3;

    private Context context;
    private List<String> list;
    private boolean addImageShowFlag = false;

    /**
     * list is kept, not copied: the caller changes it in place and then notifies.
     */
    public PhotosAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setAddImageShowFlag(boolean addImageShowFlag) {
        this.addImageShowFlag = addImageShowFlag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, with the flag set, 2 photos give 3 cells, the last being the add cell, and
        // 3 photos give 3 cells and no add cell.
        return list.size() + (addImageShowFlag && list.size() < MAX_PHOTOS ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so callers check the position against the photo count.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            // 80dp in pixels: at density 2.0 the cell is 160 by 160 px.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            iv = new ImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (position < list.size()) {
            // Clears a recycled cell's old photo so it does not show while the new one loads.
            iv.setImageDrawable(null);
            ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(list.get(position)), iv);
        } else {
            // A recycled cell may still have a pending load, which would later paint a photo over
            // the add icon.
            ImageLoader.getInstance().cancelDisplayTask(iv);
            iv.setImageResource(android.R.drawable.ic_menu_add);
        }
        return iv;
    }
}
