/*
 * Shows a full-width dialog with up to three linked wheels (province, city and district) and, when
 * save is tapped, hands the chosen entries to a WheelSelectionFinishDeal. Provinces come from the
 * application, and initProvinceSubDatas loads the selected province's city list and, when
 * districts are shown, one city's district list. Turning the province wheel posts a delayed
 * refresh message to the handler, which reloads the lower lists and rebuilds the lower wheels at
 * index 0. Turning the city wheel reloads districts at once. setShowDistrict must be called before
 * the view is created, because onCreateView reads it to decide whether districts are loaded.
 */
package com.telnorel.xiangqin.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.DistrictModel;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.widget.wheel.OnWheelChangedListener;
import com.telnorel.xiangqin.widget.wheel.WheelView;
import com.telnorel.xiangqin.widget.wheel.adapter.AbstractWheelTextAdapter;
import com.telnorel.xiangqin.xmlparse.CityXmlParse;
import com.telnorel.xiangqin.xmlparse.DistrictsXmlParse;

import java.util.List;

public class WheelSelectionCityDialog extends DialogFragment implements View.OnClickListener{
	private WheelView wheelView;
	private WheelView wheelView2;
	private WheelView wheelView3;
	private View spacing,spacing2;
	private WheelSelectionFinishDeal deal;
	private TextView title;
	private String titleLabel="";
	/**
	 * Start positions of the province, city and district wheels. currentItem and currentItem2 also
	 * pick which city and district lists load first, and each province refresh updates
	 * currentItem.
	 */
	private int currentItem = 0;
	private int currentItem2 = 0;
	private int currentItem3 = 0;
	
	private List<ProvinceModel> provinceList = null;
	
	private List<CityModel> cityList = null; 
	
	/**
	 * Stays null whenever districts are not loaded. The city wheel listener and the refresh both
	 * treat null as the district wheel not being in use.
	 */
	private List<DistrictModel> districtList = null;
	
	private boolean isShowCity = true;
	
	private boolean isShowDistrict = false;
	
	/**
	 * Becomes true only when save is tapped while a deal is attached.
	 */
	private boolean isNeedSaved = false;
	
	private Context context;
	
	public WheelSelectionCityDialog() {
		super();
	}
	/**
	 * These indexes choose which city list and district list onCreateView loads first, and where
	 * each wheel starts.
	 */
	public WheelSelectionCityDialog(int currentItem,int currentItem2,int currentItem3) {
		super();
		this.currentItem = currentItem;
		this.currentItem2 = currentItem2;
		this.currentItem3 = currentItem3;
	}
	public void setDeal(WheelSelectionFinishDeal deal) {
		this.deal = deal;
	}
	public void setShowDistrict(boolean isShowDistrict) {
		this.isShowDistrict = isShowDistrict;
	}
	public boolean isShowCity() {
		return isShowCity;
	}
	public void setShowCity(boolean isShowCity) {
		this.isShowCity = isShowCity;
		// Before the view exists only the flag changes, and onCreateView applies it. After that,
		// the wheels are shown or hidden at once.
		if(spacing!=null){
			if(isShowCity){
				spacing.setVisibility(View.VISIBLE);
				wheelView2.setVisibility(View.VISIBLE);
				spacing2.setVisibility(isShowDistrict?View.VISIBLE:View.GONE);
				wheelView3.setVisibility(isShowDistrict?View.VISIBLE:View.GONE);
				// City lists are not loaded while cities are hidden. Showing them therefore sends
				// an immediate refresh for the current province, which loads its cities and
				// rebuilds the lower wheels at index 0.
				handler.sendMessage(handler.obtainMessage(WHAT_REFRESH_SUBLIST_MAG, 0, currentItem));
			}else{
				spacing.setVisibility(View.GONE);
				wheelView2.setVisibility(View.GONE);
				spacing2.setVisibility(View.GONE);
				wheelView3.setVisibility(View.GONE);
			}
		}
	}
	public boolean isNeedSaved() {
		return isNeedSaved;
	}
	/**
	 * Needs the wheels, so it can only be called after onCreateView. It moves the wheels but does
	 * not reload the city or district lists.
	 */
	public void setcurrentItem(int currentItem,int currentItem2,int currentItem3){
		this.currentItem = currentItem;
		this.currentItem2 = currentItem2;
		this.currentItem3 = currentItem3;
		wheelView.setCurrentItem(currentItem);
		wheelView2.setCurrentItem(currentItem2);
		wheelView3.setCurrentItem(currentItem3);
	}
	
	public void setTitleTxt(String title){
		this.titleLabel = title;
		if(this.title!=null){
			this.title.setText(title);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog window to the full screen width while keeping its height, and
		// clears the window background so only the layout's own drawables show.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
	}
	
	/**
	 * Shows as many rows as the list has entries (account), then attaches the adapter and moves to
	 * currentItem. It is reused each time a lower list is replaced.
	 */
	private void initWheelView(WheelView wheelView,AbstractWheelTextAdapter adpater,int account,int currentItem){
		wheelView.setVisibleItems(account);
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(0,0,0);
		wheelView.setViewAdapter(adpater);
		wheelView.setCurrentItem(currentItem);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		context = getActivity();
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		// The lower lists load before the wheels are built, so the first city and district wheels
		// match the start positions.
		provinceList = TaoQinjiaApplication.getProvinceList();
		initProvinceSubDatas(currentItem, currentItem2);
		View v = inflater.inflate(R.layout.dialog_wheel_city_selection, container, false);
		wheelView = (WheelView) v.findViewById(R.id.wheelview);
		wheelView2 = (WheelView) v.findViewById(R.id.wheelview2);
		wheelView3 = (WheelView) v.findViewById(R.id.wheelview3);
		spacing = v.findViewById(R.id.spacing);
		spacing2 = v.findViewById(R.id.spacing2);
		// Hiding cities hides both lower wheels and their spacers, while hiding districts hides
		// only the third wheel.
		if(!isShowCity){
			spacing.setVisibility(View.GONE);
			wheelView2.setVisibility(View.GONE);
			spacing2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
		}
		if(!isShowDistrict){
			spacing2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
		}
		title = (TextView) v.findViewById(R.id.title);
		title.setText(titleLabel);
		Button ok = (Button) v.findViewById(R.id.save);
		Button cancel = (Button) v.findViewById(R.id.giveup);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WheelSelectionCityDialog.this.dismiss();
			}
		});
		initWheelView(wheelView, new WheelAdapter(context), provinceList.size(), currentItem);
		// A lower wheel gets an adapter only if its list loaded; otherwise it stays empty until a
		// refresh fills it.
		if(cityList!=null){
			initWheelView(wheelView2, new WheelAdapter2(context), cityList.size(), currentItem2);
			if(districtList!=null){
				initWheelView(wheelView3, new WheelAdapter3(context), districtList.size(), currentItem3);
			}
		}
		wheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Debounce: each change cancels the pending refresh and sends a new one. A fast
				// spin therefore reloads the lists only once, DELAY_TIME ms after the last change,
				// for the final province carried in arg2.
				handler.removeMessages(WHAT_REFRESH_SUBLIST_MAG);
				handler.sendMessageDelayed(handler.obtainMessage(WHAT_REFRESH_SUBLIST_MAG, oldValue, newValue), DELAY_TIME);
			}
		});
		
		wheelView2.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentItem2 = newValue;
				// A non-null district list means districts are in use. The new city's districts
				// come from the list DistrictsXmlParse already filled, and the third wheel returns
				// to its first entry.
				if(districtList!=null){
					districtList = cityList.get(newValue).getDistrictList();
					initWheelView(wheelView3, new WheelAdapter3(context), districtList.size(), currentItem3);
					wheelView3.setCurrentItem(0);
				}
			}
		});
		wheelView3.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentItem3 = newValue;
			}
		});
		return v;
	}

	@Override
	public void onClick(View v) {
		// A province turned within the debounce time still has the previous province's cities:
		// they are loaded now, as the pending refresh would.
		if(handler.hasMessages(WHAT_REFRESH_SUBLIST_MAG)){
			handler.removeMessages(WHAT_REFRESH_SUBLIST_MAG);
			handler.handleMessage(handler.obtainMessage(WHAT_REFRESH_SUBLIST_MAG, 0, wheelView.getCurrentItem()));
		}
		// Without a deal the dialog only closes, and isNeedSaved stays false. The city is passed
		// only when cities are shown, and the district index only when districts are shown;
		// otherwise null and 0 are sent, so a province-only dialog reports (province, null, 0).
		if(deal!=null){
			isNeedSaved = true;
			if(isShowCity){
				if(isShowDistrict){
					deal.onDeal(provinceList.get(wheelView.getCurrentItem()) ,cityList.get(wheelView2.getCurrentItem()), wheelView3.getCurrentItem());
				}else 
					deal.onDeal(provinceList.get(wheelView.getCurrentItem()) ,cityList.get(wheelView2.getCurrentItem()), 0);
			}else
				deal.onDeal(provinceList.get(wheelView.getCurrentItem()) , null, 0);
		}
		this.dismiss();
	}
	
	/**
	 * Loads cityList for the province at provinceIndex and, with districts, districtList for the
	 * city at cityIndex. Nothing loads when the province list is null or empty or cities are
	 * hidden. Any failure is printed and swallowed, which leaves the earlier lists in place, or a
	 * new cityList with the previous districtList if only the city lookup fails.
	 */
	protected void initProvinceSubDatas(int provinceIndex,int cityIndex){
		try {
			if(provinceList != null && !provinceList.isEmpty() && isShowCity){
				if(isShowDistrict){
					cityList = DistrictsXmlParse.getDistrictsList(CityXmlParse.getCityList(provinceList.get(provinceIndex).getId()));
					districtList = cityList.get(cityIndex).getDistrictList();
				}else
					cityList = CityXmlParse.getCityList(provinceList.get(provinceIndex).getId());
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Supplies province names, and counts 0 while the province list is null.
	 */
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
			return provinceList!=null?provinceList.size():0;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return provinceList.get(index).getName();
		}
		
	}
	/**
	 * 地区adapter
	 *
	 */
	private class WheelAdapter2  extends AbstractWheelTextAdapter {
		protected WheelAdapter2(Context context) {
			super(context, R.layout.selection_dialog_item, NO_RESOURCE);
			setItemTextResource(R.id.city_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		@Override
		public int getItemsCount() {
			// Reads the cityList field on each call, so the adapter built during a refresh shows
			// the list loaded just before it.
			return cityList!=null?cityList.size():0;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return cityList.get(index).getName();
		}
		
	}
	/**
	 * District names use their own item layout. With no district list the wheel counts 0 items and
	 * the item text is empty.
	 */
	private class WheelAdapter3  extends AbstractWheelTextAdapter {
		protected WheelAdapter3(Context context) {
			super(context, R.layout.selection_city_txt_item, NO_RESOURCE);
			setItemTextResource(R.id.city_name);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		@Override
		public int getItemsCount() {
			return districtList!=null?districtList.size():0;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return districtList!=null?districtList.get(index).getName():"";
		}
		
	}
	
	/**
	 * Message code for the sublist refresh. arg2 carries the province index; arg1 is not read.
	 */
	private final int WHAT_REFRESH_SUBLIST_MAG = 65484;
	/**
	 * Debounce delay, in milliseconds, for province wheel changes.
	 */
	private final int DELAY_TIME = 500;
	/**
	 * Bound to the looper of the thread that creates the dialog, so refreshes run on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REFRESH_SUBLIST_MAG://刷新城市列表
				// Reloads for the new province using its first city. For example, a message with
				// arg2 3 loads province 3's cities and city 0's districts, then rebuilds both
				// lower wheels at index 0.
				currentItem = msg.arg2;
				initProvinceSubDatas(msg.arg2,0);
				if(cityList!=null){
					initWheelView(wheelView2, new WheelAdapter2(context), cityList.size(), 0);
					if(districtList!=null){
						initWheelView(wheelView3,new WheelAdapter3(context), districtList.size(), 0);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Receives the saved selection: the province, the city (null when cities are hidden) and the
	 * district index (0 when districts are hidden).
	 */
	public interface WheelSelectionFinishDeal{
		public void onDeal(ProvinceModel province,CityModel city,int district);
	}
}
