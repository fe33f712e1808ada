/*
 * Shows a single wheel of strings and, when save is tapped, writes the selected entry's text to a
 * target TextView, then closes. The list, start index and target come from the constructor or
 * setTvList. One adapter reads the current list field each time it draws, so a replaced list shows
 * without rebuilding the adapter. The adapter's tag can add a unit suffix to each entry, and that
 * suffixed text is what lands in the target view.
 */
package com.telnorel.xiangqin.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.widget.wheel.WheelView;
import com.telnorel.xiangqin.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelSelectionDialog extends DialogFragment implements View.OnClickListener{
	private WheelAdapter adpater;
	private WheelView wheelView;
	private TextView title;
	/**
	 * Entries to show. The adapter reads this field on each call, so whichever list was set last
	 * is displayed.
	 */
	private List<String> tvList = new ArrayList<String>();
	private String titleLabel="";
	private int currentItem;
	private TextView tv;
	/**
	 * Becomes true once save is tapped; cancel leaves it false.
	 */
	private boolean isNeedSaved = false;
	private Context context;

	/**
	 * The context inflates the wheel rows, currentItem is the start index, and tv receives the
	 * chosen text.
	 */
	public WheelSelectionDialog(Context context,List<String> tvList,int currentItem,TextView tv) {
		super();
		this.context = context;
		this.tvList = tvList;
		this.currentItem = currentItem;
		this.tv = tv;
	}

	/**
	 * For the system, which re-creates a showing dialog (rotation, process restore) through this
	 * constructor. The list, the context and the target view are not kept, so onCreateView closes
	 * that copy; the screen opens a new dialog on the next tap.
	 */
	public WheelSelectionDialog() {
		super();
	}

	public void setTitleTxt(String title){
		this.titleLabel = title;
		if(this.title!=null){
			this.title.setText(title);
		}
	}
	
	public boolean isNeedSaved() {
		return isNeedSaved;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(tv==null){
			// The copy the system re-created: no dialog to show, so the view is never put in one.
			setShowsDialog(false);
			dismiss();
			return null;
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_wheel_selection, container, false);
		wheelView = (WheelView) v.findViewById(R.id.wheelview);
		title = (TextView) v.findViewById(R.id.title);
		title.setText(titleLabel);
		Button ok = (Button) v.findViewById(R.id.save);
		Button cancel = (Button) v.findViewById(R.id.giveup);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adpater = new WheelAdapter(context);
		initWheelView();
		return v;
	}
	
	/**
	 * Shows as many rows as there are entries and moves to the start index.
	 */
	private void initWheelView(){
		wheelView.setVisibleItems(tvList.size());
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(0,0,0);
		wheelView.setViewAdapter(adpater);
		wheelView.setCurrentItem(currentItem);
	}

	/**
	 * Needs the wheel, so it can only be called after onCreateView. A null list leaves everything
	 * unchanged. The lock is held on the class, which every instance shares.
	 */
	public void setTvList(List<String> tvList,int currentItem,TextView tv) {
		if(tvList!=null)
			synchronized (WheelSelectionDialog.class) {
				this.tvList = tvList;
				this.tv = tv;
				this.currentItem = currentItem;
				wheelView.setVisibleItems(tvList.size());
				wheelView.setCurrentItem(currentItem);
			}
	}


	@Override
	public void onClick(View view) {
		isNeedSaved = true;
		int currentindex = wheelView.getCurrentItem();
		// The text comes from the adapter, so any unit suffix is included: with tag "height",
		// entry "170" sets "170cm".
		tv.setText(adpater.getItemText(currentindex));
		this.dismiss();
	}
	
	private class WheelAdapter  extends AbstractWheelTextAdapter {
		protected WheelAdapter(Context context) {
			super(context, R.layout.selection_dialog_item, NO_RESOURCE);
			setItemTextResource(R.id.city_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		@Override
		public int getItemsCount() {
			return tvList!=null?tvList.size():0;
		}
		@Override
		protected CharSequence getItemText(int index) {
			// The tag chooses a suffix: "height" adds cm, "year" adds 年, and "r_height_l" adds
			// cm以上 to every entry except the first, which stays as it is. Any other tag, or no
			// tag, shows the entry unchanged.
			if(getTag()!=null&&getTag().equals("height"))
				return tvList.get(index)+"cm";
			else if(getTag()!=null&&getTag().equals("year"))
				return tvList.get(index)+"年";
			else if(getTag()!=null&&getTag().equals("r_height_l"))
				return index==0?tvList.get(index):tvList.get(index)+"cm以上";
			else
				return tvList.get(index);
		}
		
	}
}
