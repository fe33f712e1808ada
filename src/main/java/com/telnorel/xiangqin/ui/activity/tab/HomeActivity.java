/*
 * Shows two paged lists of users, one requested with action "newest" and one with "hot", lets the
 * user pick a city, and at startup checks for an app update and, at most once a day, fetches
 * recommended users and notices. Each ZrcListView's refresh and load-more listeners call refresh
 * or loadMore. Those set the static userAction flag and page counters, then call
 * getListFormServlet, whose async reply fills the list, notifies the adapter and reports success
 * or failure to the list view. A city chosen in WheelSelectionCityDialog arrives in onDeal;
 * logged-in users post it to the server first, and both paths then send
 * WHAT_REFRESH_DATA_FOR_LOCAL to the handler, which reloads the visible tab. Item clicks open a
 * detail page for a result, and a RESULT_OK reply sets that row's follow flag.
 */
package com.telnorel.xiangqin.ui.activity.tab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Notice;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.BaseActivity;
import com.telnorel.xiangqin.ui.activity.EverydayRemindActivity;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.activity.NoticePopupWindowActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.find.FindConditionActivity;
import com.telnorel.xiangqin.ui.activity.tips.LoginActivity;
import com.telnorel.xiangqin.ui.adapter.HomeListAdapter;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionCityDialog;
import com.telnorel.xiangqin.util.TimeUtil;
import com.telnorel.xiangqin.versionupdate.ApkDownLoad;
import com.telnorel.xiangqin.versionupdate.Common;
import com.telnorel.xiangqin.widget.SimpleFooter;
import com.telnorel.xiangqin.widget.SimpleHeader;
import com.telnorel.xiangqin.widget.ZrcListView;
import com.telnorel.xiangqin.xmlparse.CityXmlParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
		ConnectURL.RequestURL,ConnectURL.Action,ZrcListView.OnItemClickListener,WheelSelectionCityDialog.WheelSelectionFinishDeal{

	public static final String TAG = "HomeActivity";
	/**
	 * Position of the last clicked row, read back in onActivityResult. It indexes whichever list
	 * belongs to the tab that is checked at that moment.
	 */
	private int currentselectedItem;

	/**
	 * Milliseconds the city-update waiting dialog may stay up. After this the handler dismisses
	 * it, unless updateCityToServlet's reply removed the message first.
	 */
	private static final int REQUEST_TIME_OUT = 15000;
	private static final int WHAT_REQUEST_TIMEOUT = 52465;
	private static final int WHAT_REFRESH_DATA_FOR_LOCAL = 52466;
	/**
	 * Last page number requested for the "newest" list. loadMore increments it before sending, a
	 * non-empty first-page reply resets it to 1, and a failed load-more sets it back to the page
	 * before. Being static, it is shared by every instance of this activity.
	 */
	private static  int page = 1;
	private static final int PAGESIZE = 10;
	/**
	 * Same page counter as page, but for the "hot" list.
	 */
	private static  int pageId = 1;
	/**
	 * Current list operation: 0 = pull-to-refresh, 1 = load more.
	 */
	private static int userAction = 0;
	
	private ZrcListView listViewHot;
	private ZrcListView listView;
	private HomeListAdapter adapter ;
	private HomeListAdapter adapterHot ;
	private ImageView noResult;
	private TextView noCityResult;
	private TextView back;
	private TextView selectionFind;
	private RadioGroup mTabRg;
	private WheelSelectionCityDialog selectionCityDialog;
	/**
	 * Backing lists handed to the two adapters in onCreate. The adapters hold these same objects,
	 * so each change must be followed by notifyDataSetChanged on the matching adapter.
	 */
	private List<PersonalInfo> list = new ArrayList<PersonalInfo>();
	private List<PersonalInfo> listHot = new ArrayList<PersonalInfo>();
	/**
	 * Set to true by the handler just before a reload caused by a city switch. Every list reply
	 * sets it back to false, whether it succeeded or failed.
	 */
	protected boolean  isSwitchCitySuccess = false;
	private ProgressDialog requestWaitingDialog;
	/**
	 * Handler created on the main thread while the activity is built. A timeout message only
	 * closes the waiting dialog. A local refresh message marks the city switch and reloads the
	 * visible tab.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REQUEST_TIMEOUT:
				if(requestWaitingDialog != null && requestWaitingDialog.isShowing()){
					requestWaitingDialog.dismiss();
				}
				break;
			case WHAT_REFRESH_DATA_FOR_LOCAL:
				isSwitchCitySuccess = true;
				refreshData();				
				break;
			}
		}
	};
	/**
	 * Last province and city accepted by onDeal. Both stay null until a choice is made, so until
	 * then getListFormServlet sends the ids stored in UserConfigPreference.
	 */
	private ProvinceModel province = null;
	private CityModel city = null;
	/**
	 * Wheel indices of the stored province and city, set by initChoiceCityDialog. They are read
	 * only when the dialog is first created.
	 */
	private int provinceItem = 0;
	private int cityItem = 0;
	
	/**
	 * Version update info returned by the server.
	 */
	private String server_version_name;
	private String message;
	private String apkUrl;
	/**
	 * True when the server's isForce field is 1. In that case the update download starts without
	 * showing a dialog.
	 */
	private boolean isForce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.home_fragment);	
		
		((TextView)findViewById(R.id.title)).setText(R.string.tab_home);	
		back = ((TextView)findViewById(R.id.back));
		// Must run after back is looked up, because it writes the city label into that view.
		initChoiceCityDialog(back);
		BitmapDrawable cntDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.local);
		cntDrawable.setBounds(0, 0, cntDrawable.getMinimumWidth(), cntDrawable.getMinimumHeight());
		BitmapDrawable cntDrawable2 = (BitmapDrawable) getResources().getDrawable(R.drawable.down_arrow);
		cntDrawable2.setBounds(back.getMinimumWidth(), back.getMinimumHeight(), cntDrawable2.getMinimumWidth(),cntDrawable2.getMinimumHeight());
		back.setCompoundDrawables(cntDrawable, null, cntDrawable2, null);
		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showChoiceCityDialog();
			}
		});
		selectionFind = (TextView)findViewById(R.id.setting);
		selectionFind.setText(R.string.btn_label_selection);		
		BitmapDrawable cntDrawable3= (BitmapDrawable) getResources().getDrawable(R.drawable.right_arrow);
		cntDrawable3.setBounds(0, 0, cntDrawable3.getMinimumWidth(), cntDrawable3.getMinimumHeight());
		selectionFind.setCompoundDrawables(null, null, cntDrawable3, null);
		selectionFind.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Filtering needs a logged-in user; otherwise the login screen opens instead.
				if (Request.isLogin) {
					startFindActivity();
				}else {
					startLoginActivity();
				}
			}
		});
		
		listView = (ZrcListView)findViewById(R.id.new_listview);
		listViewHot = (ZrcListView)findViewById(R.id.list_hot);
		adapter = new HomeListAdapter(this, list);	
		adapterHot = new HomeListAdapter(this, listHot);	
		
		// Each list view is wired to its own action, list and adapter, so one tab's listeners
		// never touch the other tab's data.
		initZrcListView("newest", listView,list,adapter);
		initZrcListView("hot", listViewHot,listHot,adapterHot);
		
		// Only the "newest" tab loads at startup; the "hot" tab loads the first time it is
		// selected while its list is empty.
		listView.setVisibility(View.VISIBLE);
		listViewHot.setVisibility(View.GONE);
		listView.refresh();
		
		listView.setOnItemClickListener(this);
		listViewHot.setOnItemClickListener(this);

		
		noResult = (ImageView) findViewById(R.id.no_result);	
		noResult.setVisibility(View.GONE);
		
		noCityResult = (TextView)findViewById(R.id.city_no_result);
		noCityResult.setVisibility(View.GONE);
		

		mTabRg= (RadioGroup) findViewById(R.id.home_tabs);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.new_tab:
					MobclickAgent.onEvent(HomeActivity.this, "index_found");
					// An empty list starts a load; a list that already has data just hides both
					// empty-result placeholders.
					if (list.size() <= 0) {
						listView.refresh();
					}else {
						noResult.setVisibility(View.GONE);	
						noCityResult.setVisibility(View.GONE);
					}
					listView.setVisibility(View.VISIBLE);
					listViewHot.setVisibility(View.GONE);
					break;
				case R.id.hot_tab:
					MobclickAgent.onEvent(HomeActivity.this, "index_hot");
					if (listHot.size()<=0) {
						listViewHot.refresh();
					} else {
						noResult.setVisibility(View.GONE);	
						noCityResult.setVisibility(View.GONE);
					}
					listView.setVisibility(View.GONE);
					listViewHot.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		

		/**
		 * Check whether a newer app version is available.
		 */	
		checkNewestVersionAsyncTask checknewestversion = new checkNewestVersionAsyncTask();
		checknewestversion.execute();
		
		// Daily reminder and notices are shown at most once per day
		UserConfigPreference config = UserConfigPreference.getInstance(this);
		// A stored value of 0 means the reminder was never shown. Example: if the stored value is
		// yesterday's day start, the difference is 86,400,000 ms, which reaches the limit, so both
		// tasks run. Saving today's day start before starting them makes a second onCreate the
		// same day see a difference of 0 and skip.
		if(config.getLastRemindTimestamp() ==0 || TimeUtil.getDayStart() - config.getLastRemindTimestamp() >= 24*60*60*1000){
			config.saveLastRemindTimestamp(TimeUtil.getDayStart());
			new checkEveryRemindAsyncTask().execute();
			
			new checkNoticeAsyncTask().execute();
		}

	}
	
	/**
	 * Loads one page of the user list from the server into the given list view.
	 * @param action list type, "newest" or "hot"
	 * @param page page number, starting at 1
	 */
	private void getListFormServlet(final String action,int page,
			final ZrcListView listView,final List<PersonalInfo> list,final HomeListAdapter adapter){				
		// The static userAction may be overwritten by another request before this reply arrives,
		// so the value at send time is captured for the reply handler.
		final int userAction = HomeActivity.userAction; // this request's operation, read when its reply comes
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("childsex", String.valueOf(UserConfigPreference.getInstance(this).getChildsex())));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGESIZE)));
		// Only anonymous requests send a location. The city picked in the dialog wins over the ids
		// stored in preferences, and the district is always sent as "0".
		if(!Request.isLogin){
			if(province!=null && city != null){
				params.add(new BasicNameValuePair("provinceid",province.getId()));
				params.add(new BasicNameValuePair("cityid",city.getId()));
				params.add(new BasicNameValuePair("districtid","0"));
			}else {
				UserConfigPreference usrcfg = UserConfigPreference.getInstance(this);
				params.add(new BasicNameValuePair("provinceid",String.valueOf(usrcfg.getProvinceid())));
				params.add(new BasicNameValuePair("cityid", String.valueOf(usrcfg.getCityid())));
				params.add(new BasicNameValuePair("districtid","0"));
			}
		}
		final Request request = new Request(Request.METHOD.POST,
				"/User/getUserListServlet");
		request.setmPostParams(params);
		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {				
				super.onPostExecute(result);				

				// A status of 1 is treated as success; any other value goes to the failure branch
				// below.
				if (request.parseJsonReturnInt("status")==1) {
					
					Log.i(TAG, "request result = "+result);
					
					try {			
						JSONObject recvJsonObject = new JSONObject(result);
						JSONArray array = recvJsonObject.getJSONArray("data");
						List<PersonalInfo> tmp = new ArrayList<PersonalInfo>();								
						for (int index = 0; index < array.length(); index++) {

							// Entries for which newInstanceFromJson returns null are skipped, so a
							// page can hold fewer than PAGESIZE people.
							PersonalInfo person = PersonalInfo.newInstanceFromJson(array,
									index);

							if (person != null) {
								tmp.add(person);
							}
						}
						// Only a non-empty page changes the list. Page 1 replaces the contents and
						// resets the matching counter; later pages append. Example: a load-more of
						// page 3 that returns ten people adds them after the existing twenty.
						if (tmp.size() > 0) {					
							if (page==1) {
								list.clear();
								if ("newest".equals(action)) {
									HomeActivity.page = 1;
								}else if("hot".equals(action)){
									HomeActivity.pageId = 1;
								}
								
							}
							list.addAll(tmp);
							adapter.notifyDataSetChanged();							
							if (userAction == 0) {
								listView.setRefreshSuccess("");
								listView.startLoadMore(); // enable loading more after a successful refresh
							} else if (userAction == 1) {
								listView.setLoadMoreSuccess();
							}
						}else {
							if (userAction == 0) {
								listView.setRefreshFail("");
							} else if (userAction == 1) {
								listView.stopLoadMore();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();			

						// When parsing fails during load-more, load-more is turned back on and the
						// counter is moved back one page, so the next attempt asks for the same
						// page. Example: page 3 fails, the counter becomes 2, and the next
						// loadMore increments it to 3 again.
						if (userAction == 0) {
							listView.setRefreshFail("");
						} else if (userAction == 1) {
							listView.startLoadMore();
							if ("newest".equals(action)) {
								HomeActivity.page = page - 1;
							}else if("hot".equals(action)){
								HomeActivity.pageId = page - 1;
							}
						}
					}finally{

						// Runs after success and after a parse failure. It shows the list, or a
						// placeholder when the list is empty. The city-specific placeholder is
						// used only on the "newest" tab when the city label differs from the
						// default label string; otherwise the generic one is shown.
						if (list != null && list.size() != 0) {

							listView.setVisibility(View.VISIBLE);
							noResult.setVisibility(View.GONE);
							noCityResult.setVisibility(View.GONE);
						} else {
							listView.setVisibility(View.GONE);					
							if (mTabRg.getCheckedRadioButtonId() == R.id.new_tab && !"\u4e0a\u6d77".equals(back.getText().toString())) {
								noCityResult.setVisibility(View.VISIBLE);
							}else {
								noResult.setVisibility(View.VISIBLE);
							}						
						}
						isSwitchCitySuccess = false;
					}
				} else {
					// The non-success status gets the same rollback as a parse failure, but only
					// the generic placeholder is toggled here.
					if (userAction == 0) {
						listView.setRefreshFail("");
					} else if (userAction == 1) {
						listView.startLoadMore();
						if ("newest".equals(action)) {
							HomeActivity.page = page - 1;
						}else if("hot".equals(action)){
							HomeActivity.pageId = page - 1;
						}
					}
					if (list != null && list.size() != 0) {
						listView.setVisibility(View.VISIBLE);
						noResult.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						noResult.setVisibility(View.VISIBLE);
					}
					isSwitchCitySuccess = false;
				}

			}
		}.execute(request);
	}

	/**
	 * 
	 * @param action list type, "newest" or "hot"
	 */
	private void refresh(String action,ZrcListView listView,List<PersonalInfo> list,HomeListAdapter adapter){
		// A refresh always asks for page 1, and the reply resets the page counter of the matching
		// action.
		userAction = 0;
		getListFormServlet(action, 1,listView,list,adapter);
	}

	/**
	 * 
	 * @param action list type, "newest" or "hot"
	 */
	private void loadMore(String action,ZrcListView listView,List<PersonalInfo> list,HomeListAdapter adapter){
		// The counter is incremented before sending, and the reply moves it back if the load
		// fails. An action other than "newest" or "hot" sends nothing.
		userAction = 1;
		
		if ("newest".equals(action)) {
			page++;
			getListFormServlet(action, page,listView,list,adapter);
		} else if("hot".equals(action)){
			pageId++;
			getListFormServlet(action, pageId,listView,list,adapter);
		}
	}
	
	private void initZrcListView(final String action, final ZrcListView listView,
			final List<PersonalInfo> list, final HomeListAdapter adapter) {
		float density = getResources().getDisplayMetrics().density;

		// Ten density-independent pixels converted to pixels; for example, at density 2.0 the
		// divider is 20 px.
		listView.setDividerHeight((int) (10 * density));
		// pull-to-refresh header
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		// load-more footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// item entry animations
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// These listeners capture this view's action, list and adapter, so pulling down or
		// scrolling to the end reloads only that tab.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh(action,listView,list,adapter);
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore(action,listView,list,adapter);
			}
		});

		listView.setAdapter(adapter);
	}
	private void startFindActivity() {
	

		Intent intent = new Intent(this, FindConditionActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(ZrcListView parent, View v, int position, long id) {
		if(Request.isLogin){
			PersonalInfo person = null;
			this.currentselectedItem = position;
			// The clicked position indexes the list of the checked tab. Any other id leaves person
			// null, and the click does nothing.
			switch (mTabRg.getCheckedRadioButtonId()) {
			case R.id.new_tab:
				person = list.get(position);
				break;
			case R.id.hot_tab:
				person = listHot.get(position);
				break;
			default:
				break;
			}
			if (person != null) {
				// Tapping one's own entry switches the parent's tab instead of opening a detail
				// page. The cast requires this activity to be hosted by MainActivity2.
				if(person.getBase().getUid().equals(UserConfigPreference.getInstance(this).getUid())){
					gotoMeFragment();
				}else{
					startPeopleDetailActivity(person);

				}
			}
		}else{
			startLoginActivity();
		}
	}
	
	/**
	 * Shows the waiting dialog, schedules the timeout message, then posts the city. A reply that
	 * arrives first removes the timeout message and closes the dialog itself.
	 */
	private void requestReqirementCity(){
		if(requestWaitingDialog == null){
			requestWaitingDialog = new ProgressDialog(this);
			requestWaitingDialog.setMessage(getResources().getString(R.string.loading_info));
		}
		requestWaitingDialog.show();
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		updateCityToServlet();
	}
	
	private void updateCityToServlet(){
		// Sends nothing unless both province and city are set; onDeal sets both before calling
		// requestReqirementCity.
		if (province!=null && city!=null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "location"));
			params.add(new BasicNameValuePair("provinceid", province.getId()));
			params.add(new BasicNameValuePair("cityid", city.getId()));
			final Request request = new Request(Request.METHOD.POST,
					"/User/updateUserInfoServlet");
			request.setmPostParams(params);
			new HttpReqTask() {

				@Override
				protected void onPostExecute(String result) {
					// The reply cancels the pending timeout message and closes the dialog before
					// checking the status.
					handler.removeMessages(WHAT_REQUEST_TIMEOUT);
					if (requestWaitingDialog != null && requestWaitingDialog.isShowing()) {
						requestWaitingDialog.dismiss();
					}
					// On success, the ids are stored as integers, the label shows the city name
					// with each occurrence of the escaped character removed, and the visible tab
					// is reloaded through the handler.
					if (request.parseJsonReturnInt("status")==1) {
						UserConfigPreference config = UserConfigPreference.getInstance(HomeActivity.this);
						config.saveProvinceid(Integer.valueOf(province.getId()));
						config.saveCityid(Integer.valueOf(city.getId()));
						back.setText(city.getName().replace("\u5e02", ""));
						handler.sendEmptyMessage(WHAT_REFRESH_DATA_FOR_LOCAL);
					}else{
						// On failure, only a toast is shown; the stored ids and the label keep
						// their earlier values.
						Toast.makeText(HomeActivity.this, "\u57ce\u5e02\u5207\u6362\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG).show();;
					}
				}

			}.execute(request);	
		}
	}
	
	/**
	 * Finds the positions of the stored province and city ids to preselect the wheel, and sets the
	 * title label. When a loop finds no match, its index ends equal to the list size, which the
	 * check below catches. Example: three cities and no matching id leave c_index at 3, so the
	 * default label is used. When no city list exists for the stored province, the default label
	 * is also used.
	 */
	private void initChoiceCityDialog(TextView tv) {	
		UserConfigPreference config = UserConfigPreference.getInstance(this);
		String pid = String.valueOf(config.getProvinceid());
		String cid = String.valueOf(config.getCityid());
		List<ProvinceModel> provineList = TaoQinjiaApplication
				.getProvinceList();
		List<CityModel> cityList = CityXmlParse
				.getCityList(pid);
		if(cityList!=null){
			int p_index = 0,c_index = 0;
			for (ProvinceModel province : provineList) {
				if (province.getId().equals(pid)) {
					provinceItem = p_index;
					break;
				}
				p_index++;
			}
			for (CityModel city : cityList) {
				if (city.getId().equals(cid)) {
					cityItem = c_index;
					break;
				}
				c_index++;
			}
			if (p_index < provineList.size() && c_index < cityList.size()) {
				back.setText(cityList.get(cityItem).getName().replace("\u5e02", ""));
			}else {
				back.setText("\u4e0a\u6d77");
			}
		}else {
			back.setText("\u4e0a\u6d77");
		}
	}
	
	private void showChoiceCityDialog(){
		 // The dialog is built only once, with the indices found at startup; later taps show the
		 // same instance again.
		 if(selectionCityDialog == null){
		    	selectionCityDialog = new WheelSelectionCityDialog(provinceItem,cityItem,0);
	    	  	selectionCityDialog.setTitleTxt("\u9009\u62e9\u57ce\u5e02");
	    	  	selectionCityDialog.setDeal(this);
		 }
		 selectionCityDialog.show(getSupportFragmentManager(), "switchcity");
	}
	
	/**
	 * Hides both lists, scrolls the checked tab to the top and starts its refresh, then empties
	 * both lists. The new data arrives asynchronously after the clear. The emptied list also makes
	 * the other tab reload when it is selected next.
	 */
	private void refreshData(){
		listView.setVisibility(View.GONE);
		listViewHot.setVisibility(View.GONE);
		switch (mTabRg.getCheckedRadioButtonId()) {
		case R.id.new_tab:
			if (listView.getAdapter().getCount() > 0) {  
				listView.setSelection(0);  
            } 
			listView.refresh();
			break;
		case R.id.hot_tab:
			if (listViewHot.getAdapter().getCount()>0) {  
				listViewHot.setSelection(0);  
            } 
			listViewHot.refresh();
			break;
		default:
			break;
		}
		listHot.clear();
		list.clear();
		adapter.notifyDataSetChanged();
		adapterHot.notifyDataSetChanged();
	}
	// Called by WheelSelectionCityDialog when a city has been chosen
	@Override
	public void onDeal(ProvinceModel province, CityModel city,	int districtIndex) {
		// Ignores null input and a city equal to the current one, so picking the same city again
		// does nothing.
		if(province!=null && city!=null &&!city.equals(this.city)){
			this.province = province;
			this.city = city;
			if (Request.isLogin) {
				// Logged-in users have the city saved on the server before reloading. Anonymous
				// users reload at once, and getListFormServlet sends the chosen ids as request
				// parameters.
				requestReqirementCity();
			}else {
				back.setText(city.getName().replace("\u5e02", ""));
				handler.sendEmptyMessage(WHAT_REFRESH_DATA_FOR_LOCAL);
			}
		}
	}
	
	private void gotoMeFragment() {	
		((MainActivity2) getParent()).gotoTagMineFragment();
		
	}
	/**
	 * Opens the detail page of the given person.
	 * @param psrson
	 */
	private void startPeopleDetailActivity(PersonalInfo psrson) {	
		
		// The detail page receives the whole person as a Serializable, plus several base fields as
		// separate extras.
		Intent intent = new Intent(this, PersonDetailActivity.class);			
		Bundle bundle = new Bundle();		
		bundle.putSerializable("person", psrson);
		bundle.putString("uid", psrson.getBase().getUid());
		bundle.putInt("gz_flag", psrson.getBase().getGz_flag());
		bundle.putInt("bgz_flag", psrson.getBase().getBgz_flag());
		bundle.putString("mobile", psrson.getBase().getMobile());
		bundle.putString("username", psrson.getBase().getSurname());
		
		intent.putExtra("bundle_person", bundle);
		// The same request code is matched in onActivityResult to update the follow flag of the
		// clicked row.
		startActivityForResult(intent, 52380);
	}
	/**
	 * Shows the version update dialog.
	 */
	public void  showUpdateDialog(final Context context){
		// The positive button starts ApkDownLoad with the application context and the apkUrl
		// stored by the last version check; the negative button just cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("\u66f4\u65b0\u63d0\u793a");
		builder.setMessage(message);
		builder.setPositiveButton("\u7acb\u5373\u66f4\u65b0", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			
				Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
				ApkDownLoad down = new ApkDownLoad(context.getApplicationContext(), apkUrl, "\u6dd8\u4eb2\u5bb6", "\u7248\u672c\u5347\u7ea7");
	        	down.execute();
			}
		});
		builder.setNegativeButton("\u4e0b\u6b21\u518d\u8bf4", new DialogInterface.OnClickListener() {
					
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		
	}
	/**
	 * Asks the server for the newest version info.
	 * @return true if the server returned valid version info
	 */
	private Boolean postCheckNewestVersionCommand2Server() {
		StringBuilder builder = new StringBuilder(); 
		Boolean valid = true;
		try {
			List<NameValuePair> vps = new ArrayList<NameValuePair>(); 			
			vps.add(new BasicNameValuePair("devicetype","android"));			
			builder = Common.post_to_server(vps);
			
			JSONObject jsonOb = new JSONObject(builder.toString()); 
			
			if (!jsonOb.has("status") || !jsonOb.getString("status").equals("1")) {
				valid = false;
			}else {
				message = jsonOb.getString("message");
				JSONObject dataOb = jsonOb.getJSONObject("data");				 
				server_version_name =  dataOb.getString("version");
				apkUrl = dataOb.getString("url");
				isForce = dataOb.getInt("isForce") == 1;
				
				valid=true;
			}
			
		} catch (Exception e) {
			server_version_name = "";
			valid=false;
		}
		return valid;
	}
	class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean hasNewerVersion;
			if(postCheckNewestVersionCommand2Server()){
				String vername = Common.getVerName(getApplicationContext());
				// A newer version is reported only when compareVersion returns a positive value
				// for the server version against the installed one.
				if(Common.compareVersion(server_version_name, vername) > 0 ){
					hasNewerVersion = true;
				}else{
					hasNewerVersion = false;
				}
				
			}else{
				hasNewerVersion = false;
			}
			return hasNewerVersion;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// An optional update asks the user first; a forced one starts the download right
				// away.
				if (!isForce) {
					showUpdateDialog(HomeActivity.this);
				}else {
					ApkDownLoad down = new ApkDownLoad(getApplicationContext(), apkUrl, "\u6dd8\u4eb2\u5bb6", "\u7248\u672c\u5347\u7ea7");
		        	down.execute();
				}
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {	
			super.onPreExecute();
		}
	}
	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Fetches the daily recommended users from the server.
	 * @return the users, or null if none
	 */
	private List<PersonalInfo> getRemindListFormServlet(){
		Request request = new Request(Request.METHOD.POST, "/User/getUserListServlet");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "match"));
		params.add(new BasicNameValuePair("childsex", String.valueOf(UserConfigPreference.getInstance(this).getChildsex())));
		params.add(new BasicNameValuePair("page", String.valueOf(1)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(4)));
		request.setmPostParams(params);
		String result = "";
		try {
			result = request.doHttpPost();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (request.parseJsonReturnInt("status")==1) {
			
			Log.i(TAG, "request result = "+result);
			List<PersonalInfo> list = new ArrayList<PersonalInfo>();
			try {
				JSONObject recvJsonObject;
				recvJsonObject = new JSONObject(result);
				JSONArray array = recvJsonObject.getJSONArray("data");
				List<PersonalInfo> tmp = new ArrayList<PersonalInfo>();			
				for (int index = 0; index < array.length(); index++) {

					PersonalInfo person = PersonalInfo.newInstanceFromJson(array,
							index);

					if (person != null) {
						tmp.add(person);
					}
				}
				if (tmp.size() > 0) {					
					list.addAll(tmp);
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	class checkEveryRemindAsyncTask extends AsyncTask<Void, Void, List<PersonalInfo>>{

		@Override
		protected List<PersonalInfo> doInBackground(Void... params) {
			return getRemindListFormServlet();
		}

		@Override
		protected void onPostExecute(List<PersonalInfo> result) {
			// The cast holds because getRemindListFormServlet builds an ArrayList; the reminder
			// screen opens only when there are users to show.
			if(result!= null && result.size()>0){
				gotoRemindActivity((ArrayList<PersonalInfo>) result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	class checkNoticeAsyncTask extends AsyncTask<Void, Void, List<Notice>>{

		@Override
		protected List<Notice> doInBackground(Void... params) {
			return getListNoticeFormServlet();
		}

		@Override
		protected void onPostExecute(List<Notice> result) {
			if (result != null && result.size() > 0) {
				gotoNoticePopUpWindowActivity((ArrayList<Notice>)result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	/**
	 * Blocking call, run from checkNoticeAsyncTask.doInBackground, that sends the current uid. It
	 * returns null on a non-success status, a parse error or an empty notice list, so the popup
	 * opens only when there is something to show.
	 */
	private List<Notice> getListNoticeFormServlet(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", Request.getUID()));
		Request request = new Request(Request.METHOD.POST,
				"/System/listNoticeServlet");
		request.setmPostParams(params);
		
		String result = "";
		try {
			result = request.doHttpPost();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (request.parseJsonReturnInt("status")==1) {
		
			try {
				JSONObject jobj = new JSONObject(result);
				List<Notice> noticeListByJson = Notice.getNoticeListByJson(jobj.getJSONArray("data"));
				if (noticeListByJson!=null && noticeListByJson.size()>0) {
					return noticeListByJson;
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	private void gotoRemindActivity(ArrayList<PersonalInfo> list){
		// The list is passed as a Serializable extra under the key "list".
		Intent intent = new Intent(this,EverydayRemindActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", list);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void gotoNoticePopUpWindowActivity(ArrayList<Notice> list){
		// The notices are passed as a Serializable extra under the key "list_notice".
		Intent intent = new Intent(this,NoticePopupWindowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list_notice", list);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only a RESULT_OK reply from the detail page changes anything. It sets the follow flag of
		// the remembered row to 1. The size checks skip the update when the list has shrunk since
		// the click, for example after a city switch emptied it.
		if (resultCode == RESULT_OK) {
			// returning from the person detail page after following
			if(requestCode == 52380){
				
				if(currentselectedItem >=0){
					switch (mTabRg.getCheckedRadioButtonId()) {
					case R.id.new_tab:
						if (currentselectedItem < list.size()) {
							list.get(currentselectedItem).getBase().setGz_flag(1);
							adapter.notifyDataSetChanged();
						}
						break;
					case R.id.hot_tab:
						if (currentselectedItem < listHot.size()) {
							listHot.get(currentselectedItem).getBase().setGz_flag(1);
							adapterHot.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	public interface OnBackListener {
		public void backEvent();
	}

	
}
