/*
 * Runs the home screen: two pull-to-refresh lists of people, for the "newest" and "hot" actions,
 * filled page by page from getUserListServlet, plus a city picker, a filter button and a tab group
 * that picks which list shows. onCreate starts a background check for a newer app version and,
 * when a new day has begun since the last run, checks for a remind list and notices, each opening
 * an activity when the server returns data. Paging state lives in the static fields page, pageId
 * and userAction; refresh and loadMore set them, then getListFormServlet sends a request whose
 * callback updates the list, its adapter and the empty-state views. A chosen city goes through
 * onDeal, is posted to the server when logged in, and then both lists are cleared and the visible
 * one refreshed via the handler. initGuideLayer lays clickable snapshots of key views over the
 * screen and plays voice guides.
 */
package com.telnorel.xiangqin.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.EverydayRemindActivity;
import com.telnorel.xiangqin.ui.activity.MainActivity;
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

public class HomeFragment extends BaseFragment implements ConnectURL.RequestURL, ConnectURL.Action, ZrcListView.OnItemClickListener, WheelSelectionCityDialog.WheelSelectionFinishDeal{
	public static final String TAG = "HomeFragment";
	/**
	 * Rows asked for in each list request.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * Message codes for handler: this one dismisses the city-switch wait dialog, the next one
	 * clears and reloads the lists.
	 */
	private static final int WHAT_REQUEST_TIMEOUT = 52465;
	private static final int WHAT_REFRESH_DATA_FOR_LOCAL = 52466;
	/**
	 * Delay in milliseconds before WHAT_REQUEST_TIMEOUT fires, counted from requestReqirementCity.
	 */
	private static final int REQUEST_TIME_OUT = 15000;
	private RadioGroup mTabRg;
	
	
	private ZrcListView listView;
	private ZrcListView listViewHot;
	
	private HomeListAdapter adapter, adapterHot;
	/**
	 * The adapters hold these two list objects, so they are cleared and appended in place and
	 * never reassigned.
	 */
	private List<PersonalInfo> list = new ArrayList<PersonalInfo>();
	private List<PersonalInfo> listHot = new ArrayList<PersonalInfo>();
	private ImageView noResult;
	private TextView noCityResult;
	/**
	 * Position of the last clicked row. onActivityResult reads it to mark that person with gz_flag
	 * 1.
	 */
	private int currentselectedItem;
	
	/**
	 * Static page counter for the "newest" list. loadMore increments it before requesting, a
	 * failed load-more steps it back, and a non-empty first page resets it to 1. Because it is
	 * static, it outlives this fragment instance.
	 */
	private static int page = 1;
	/**
	 * Same counter as page, kept for the "hot" list.
	 */
	private static int pageId = 1;
	/**
	 * 0 means refresh and 1 means load more. It is set just before each request and copied into
	 * that request's callback.
	 */
	private static int userAction = 0; 
	private TextView selectionFind, back;
	private WheelSelectionCityDialog selectionCityDialog;
	
	//用户切换城市需要请求需求表，wait dialog显示 
	private ProgressDialog requestWaitingDialog;
	/**
	 * Written by postCheckNewestVersionCommand2Server on the background thread; read by
	 * checkNewestVersionAsyncTask.onPostExecute and showUpdateDialog on the main thread.
	 */
	private String server_version_name;
	private String message,apkUrl;
	private boolean isForce;
	
	//communicate activity 
	public interface OnBackListener {
		public void backEvent();
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The version check runs on every onCreate, unlike the remind and notice checks below.
		new checkNewestVersionAsyncTask().execute();
		UserConfigPreference usrcfg = UserConfigPreference.getInstance(getActivity());
		// Runs when no timestamp is stored, or when the stored day start is at least 86400*1000 ms
		// (one day) before today's. If yesterday's start was stored, the gap is exactly 86400000
		// and the check passes; a second onCreate on the same day gives 0 and skips. The timestamp
		// is saved before the tasks run, so a failed request is not retried that day.
		if(usrcfg.getLastRemindTimestamp() == 0 || ( TimeUtil.getDayStart() - usrcfg.getLastRemindTimestamp() >= 86400*1000)) {
			usrcfg.saveLastRemindTimestamp(TimeUtil.getDayStart());
			new checkEveryRemindAsyncTask().execute();
			new checkNoticeAsyncTask().execute();
		}
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.home_fragment, container,false);
		TextView title = (TextView) parentView.findViewById(R.id.title);
		title.setText(R.string.tab_home);
		
		back = (TextView) parentView.findViewById(R.id.back);
		// Sets the city label on back and fills provinceItem and cityItem, which
		// showChoiceCityDialog later passes to the wheel dialog.
		initChoiceCityDialog(back);
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.local);
		// setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
		// first or the icon has no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		BitmapDrawable drawable2 = (BitmapDrawable) getResources().getDrawable(R.drawable.down_arrow);
		drawable2.setBounds(back.getMinimumWidth(), back.getMinimumHeight(), drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		back.setCompoundDrawables(drawable, null, drawable2, null);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChoiceCityDialog();
			}
		});
		
		selectionFind = (TextView) parentView.findViewById(R.id.setting);
		selectionFind.setText(R.string.btn_label_selection);
		BitmapDrawable settingDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.right_arrow);
		settingDrawable.setBounds(0, 0, settingDrawable.getMinimumWidth(), settingDrawable.getMinimumHeight());
		selectionFind.setCompoundDrawables(null, null, settingDrawable, null);
		selectionFind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Filtering needs a login; guests are sent to the login screen instead.
				if(Request.isLogin)
					startFindActivity();
				else 
					startLoginActivity();
			}
		});
		
		listView = (ZrcListView)parentView.findViewById(R.id.new_listview);
		listViewHot = (ZrcListView)parentView.findViewById(R.id.list_hot);
		
		// Each adapter wraps the same list that getListFormServlet later clears and fills for that
		// view.
		adapter = new HomeListAdapter(getActivity(), list);
		adapterHot = new HomeListAdapter(getActivity(), listHot);
		
		// The action string is sent to the server and also picks which static page counter
		// loadMore advances.
		initZrcListView("newest", listView, list, adapter);
		initZrcListView("hot", listViewHot, listHot, adapterHot);
		
		listView.setVisibility(View.VISIBLE);
		listViewHot.setVisibility(View.GONE);
		
		// first to refresh list
		listView.refresh();
		// One listener serves both lists; onItemClick uses the checked tab to decide which list
		// the position indexes.
		listView.setOnItemClickListener(this);
		listViewHot.setOnItemClickListener(this);

		// no data image layer
		noResult = (ImageView) parentView.findViewById(R.id.no_result);
		noResult.setVisibility(View.GONE);
		noCityResult = (TextView) parentView.findViewById(R.id.city_no_result);
		noCityResult.setVisibility(View.GONE);

		// tab change listener
		mTabRg = (RadioGroup) parentView.findViewById(R.id.home_tabs);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs reuses a list that already has rows and only refreshes an empty
				// one, so flipping back and forth does not refetch.
				switch (checkedId) {
					case R.id.new_tab:
						MobclickAgent.onEvent(getActivity(), "index_found");
						if(list.size()>0){
							noResult.setVisibility(View.GONE);
							noCityResult.setVisibility(View.GONE);
						}else{
							listView.refresh();
						}
						listView.setVisibility(View.VISIBLE);
						listViewHot.setVisibility(View.GONE);
						break;
					case R.id.hot_tab:
						MobclickAgent.onEvent(getActivity(), "index_hot");
						if(listHot.size()>0){
							noResult.setVisibility(View.GONE);
							noCityResult.setVisibility(View.GONE);
						}else{
							listViewHot.refresh();
						}
						listView.setVisibility(View.GONE);
						listViewHot.setVisibility(View.VISIBLE);
						break;
				}
			}
		});

		return parentView;
	}
	
	/**
	 * Posts one page request and applies the reply to the given view, list and adapter. Guests
	 * send a location: the city picked this session if there is one, otherwise the saved province
	 * and city ids, with district always "0". Logged-in users send no location. The page argument
	 * shadows the static counter and decides, in the reply, whether rows replace the list (page 1)
	 * or are appended.
	 */
	private void getListFormServlet(final String action, final int page, final ZrcListView listView, 
			final List<PersonalInfo> list, final HomeListAdapter adapter){
		// Copied now because a later refresh or load-more may change the static field before this
		// reply arrives.
		final int userAction = HomeFragment.userAction; // this request's operation, read when its reply comes
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("childsex", String.valueOf(UserConfigPreference.getInstance(getActivity()).getChildsex())));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGESIZE)));
		if(!Request.isLogin)
		{
			if(province != null && city != null){
				params.add(new BasicNameValuePair("provinceid", province.getId()));
				params.add(new BasicNameValuePair("cityid", city.getId()));
				params.add(new BasicNameValuePair("districtid", "0"));
			}
			else{
				UserConfigPreference usrcfg = UserConfigPreference.getInstance(getActivity());
				params.add(new BasicNameValuePair("provinceid", String.valueOf(usrcfg.getProvinceid())));
				params.add(new BasicNameValuePair("cityid", String.valueOf(usrcfg.getCityid())));
				params.add(new BasicNameValuePair("districtid", "0"));
			}
		}
		
		
		final Request request = new Request(Request.METHOD.POST, "/User/getUserListServlet");
		request.setmPostParams(params);
		
		new HttpReqTask() {
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				JSONObject data = null;
				JSONArray arr = null;
				// The status comes from the request's own parse of its response; any value other
				// than 1 takes the failure branch at the bottom.
				if (request.parseJsonReturnInt("status") == 1) {
					Log.i(TAG, "request result = " + result);
					try {
						data = new JSONObject(result);
						arr = data.getJSONArray("data");
						List<PersonalInfo> tmp = new ArrayList<PersonalInfo>();
						for (int index = 0; index < arr.length(); index++) {
							// Entries that newInstanceFromJson cannot build come back null and are
							// skipped, so a page may hold fewer than PAGESIZE rows.
							PersonalInfo person = PersonalInfo.newInstanceFromJson(arr, index);
							if (person != null)
								tmp.add(person);
						}
						// An empty page counts as failure for a refresh and as the end of data for
						// a load-more, which stops further loading.
						if (tmp.size() > 0) {
							if (page == 1) {
								// change the new and hot list 
								list.clear();
								if("newest".equals(action)){
									// Puts this action's counter back to 1, so the next load-more
									// asks for page 2.
									HomeFragment.page = 1;
								}else if("hot".equals(action)){
									HomeFragment.pageId = 1;
								}
							}
							list.addAll(tmp);
							adapter.notifyDataSetChanged();	
							if (userAction == 0) {
								listView.setRefreshSuccess("");
								// A successful refresh re-enables load-more at the bottom of the
								// list.
								listView.startLoadMore();
							} else if (userAction == 1) {
								listView.setLoadMoreSuccess();
							}
						} else {
							if (userAction == 0) {
								listView.setRefreshFail("");
							} else if (userAction == 1) {
								listView.stopLoadMore();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (userAction == 0) {
							listView.setRefreshFail("");
						} else if (userAction == 1) {
							// Reopens load-more and steps the counter back, so the next attempt
							// asks for the same page again. For example, if loadMore raised page
							// from 3 to 4 and the reply fails, the counter returns to 3.
							listView.startLoadMore();
							if("newest".equals(action)){
								HomeFragment.page = page - 1;
							}else if("hot".equals(action)){
								HomeFragment.pageId = page - 1;
							}
						}
					}
					finally{
						// With no rows, the list is hidden. On the newest tab, when the label
						// differs from the default city that initChoiceCityDialog falls back to,
						// the city-specific message shows; otherwise the generic no-result image
						// shows.
						if (list == null || list.size() == 0) {
							listView.setVisibility(View.GONE);
							if(mTabRg.getCheckedRadioButtonId() == R.id.new_tab && !"上海".equals(back.getText().toString()))
							{
								noCityResult.setVisibility(View.VISIBLE);
							}
							else{
								noResult.setVisibility(View.VISIBLE);
							}
						} else {
							listView.setVisibility(View.VISIBLE);
							noResult.setVisibility(View.GONE);
							noCityResult.setVisibility(View.GONE);
						}
						// Every reply, whether it succeeds or fails, clears the flag that the
						// handler set before refreshData.
						isSwitchCitySuccess = false;
					}
				} else {
					// A bad status rolls back the same way as a parse failure, but only the
					// generic no-result image is used here.
					if (userAction == 0) {
						listView.setRefreshFail("");
					} else if (userAction == 1) {
						listView.startLoadMore();
						if("newest".equals(action)){
							HomeFragment.page = page - 1;
						}else if("hot".equals(action)){
							HomeFragment.pageId = page - 1;
						}
					}
					if (list == null || list.size() == 0) {
						listView.setVisibility(View.GONE);
						noResult.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						noResult.setVisibility(View.GONE);
					}
					isSwitchCitySuccess = false;
				}
			}

		}.execute(request);
	}

	// refresh function
	private void refresh(String action, ZrcListView listView, 
			List<PersonalInfo> list, HomeListAdapter adapter) {
		// The static counter is not reset here; it goes back to 1 only when page 1 returns rows.
		userAction = 0;
		getListFormServlet(action, 1, listView, list,adapter);
	}

	/**
	 * The counter is incremented before the request and rolled back by getListFormServlet if the
	 * load fails. An action other than "newest" or "hot" sends nothing.
	 */
	private void loadMore(String action, ZrcListView listView, 
			List<PersonalInfo> list, HomeListAdapter adapter) {
		userAction = 1;
		if("newest".equals(action)){
			page++;
			getListFormServlet(action, HomeFragment.page, listView, list, adapter);
		}else if("hot".equals(action)){
			pageId++;
			getListFormServlet(action, HomeFragment.pageId, listView, list, adapter);
		}
		
	}

	private void initZrcListView(final String action, final ZrcListView listView, 
			final List<PersonalInfo> list, final HomeListAdapter adapter) {
		// The divider is 10 dp turned into pixels, for example 20 px at density 2.0.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		listView.setDividerHeight((int) (10 * density));
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		// item 从下到上滑入为 topitem_in,从上到下为 bottomitem_in,不设置此属性默认为渐显方式
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// The listeners keep this view's action, list and adapter, so both lists share refresh and
		// loadMore without knowing which tab is showing.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				refresh(action, listView, list, adapter);
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				loadMore(action, listView, list, adapter);
			}
		});

		listView.setAdapter(adapter);
	}


	private void startFindActivity() {
		Intent findIntent = new Intent(getActivity(), FindConditionActivity.class);
		startActivity(findIntent);
	}


	/**
	 * Guests go to login. Logged-in users open their own row as the Mine tab and anyone else's as
	 * a detail screen. The position is indexed into the list of the checked tab.
	 */
	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		if(Request.isLogin)
		{
			PersonalInfo person = null;
			// Saved before the detail screen opens, so onActivityResult can update this row when a
			// follow result comes back.
			currentselectedItem = position;
			switch(mTabRg.getCheckedRadioButtonId())
			{
				case R.id.new_tab:
					person = list.get(position);
					break;
				case R.id.hot_tab:
					person = listHot.get(position);
					break;
			}
			
			if(person != null)
			{
				// Compares the row's uid with the saved user uid, so a user tapping their own card
				// is routed to the Mine tab.
				if(person.getBase().getUid().equals(UserConfigPreference.getInstance(getActivity()).getUid()))
				{
					gotoMeFragment();
				}
				else
					startPeopleDetailActivity(person);
			}
		}
		else
			startLoginActivity();
	}
	

	// 用户切换城市，向服务器提交
	private ProvinceModel province = null;
	/**
	 * The city picked this session; it stays null until onDeal accepts a choice.
	 * getListFormServlet reads it for guests in place of the saved ids.
	 */
	private CityModel city = null;
	/**
	 * Set true just before the post-switch reload, then cleared by the next list reply.
	 */
	protected boolean isSwitchCitySuccess = false;
	/**
	 * Returning false lets Handler's own handleMessage run after this callback, as
	 * Handler.Callback defines.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
				case WHAT_REQUEST_TIMEOUT:
					if(requestWaitingDialog != null && requestWaitingDialog.isShowing())
						requestWaitingDialog.dismiss();
					break;
				case WHAT_REFRESH_DATA_FOR_LOCAL:
					isSwitchCitySuccess = true;
					refreshData();
					break;
			}
			return false;
		}
	});
	/**
	 * Shows the wait dialog, which is created once and reused, and schedules a timeout that
	 * dismisses it after REQUEST_TIME_OUT if no reply has come. Then it posts the city.
	 */
	private void requestReqirementCity() {
		if(requestWaitingDialog == null)
		{
			requestWaitingDialog = new ProgressDialog(getActivity());
			requestWaitingDialog.setMessage(getResources().getString(R.string.loading_info));
		}
		requestWaitingDialog.show();
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		updateCityToServlet();
	}
	
	/**
	 * Sends nothing unless both a province and a city are set. On reply, the pending timeout is
	 * removed and the dialog closed. Success saves the ids as integers, so non-numeric ids throw
	 * in Integer.valueOf. It then updates the label with the 市 character stripped and posts the
	 * reload message. Failure shows a toast and leaves the lists as they were.
	 */
	private void updateCityToServlet() {
		if(!(province == null || city == null))
		{

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "location"));
			params.add(new BasicNameValuePair("provinceid", province.getId()));
			params.add(new BasicNameValuePair("cityid", city.getId()));
			final Request request = new Request(Request.METHOD.POST, "/User/updateUserInfoServlet");
			request.setmPostParams(params);

			new HttpReqTask(){

				@Override
				protected void onPostExecute(String result) {
					handler.removeMessages(WHAT_REQUEST_TIMEOUT);
					if(requestWaitingDialog != null && requestWaitingDialog.isShowing())
						requestWaitingDialog.dismiss();
					if (request.parseJsonReturnInt("status") == 1) {
						UserConfigPreference config = UserConfigPreference.getInstance(getActivity());
						config.saveProvinceid(Integer.valueOf(province.getId()));
						config.saveCityid(Integer.valueOf(city.getId()));
						back.setText(city.getName().replace("市", ""));
						// Posted through the handler rather than calling refreshData directly, so
						// the flag is set on the same path used by guests in onDeal.
						handler.sendEmptyMessage(WHAT_REFRESH_DATA_FOR_LOCAL);
					} else {
						Toast.makeText(getActivity(), "城市切换失败，请检查网络", Toast.LENGTH_LONG).show();
					}
				}}.execute(request);
		}
	}
	
	/**
	 * Starting wheel positions for the city dialog. They stay 0 when the saved ids are not found.
	 */
	private int provinceItem = 0;
	private int cityItem = 0;
	/**
	 * Looks up the saved province id in the application's province list and the saved city id in
	 * that province's city list, then shows the matching city name without 市. It falls back to the
	 * default label when the city list is null or either id is missing.
	 */
	private void initChoiceCityDialog(TextView tv) {
		
		UserConfigPreference config = UserConfigPreference.getInstance(getActivity());
		String pid = String.valueOf(config.getProvinceid());
		String cid = String.valueOf(config.getCityid());
		
		List<ProvinceModel> provineList = TaoQinjiaApplication.getProvinceList();
		List<CityModel> cityList = CityXmlParse.getCityList(pid);
		int p_index = 0;
		int c_index = 0;
		if(cityList != null)
		{
			for(ProvinceModel province : provineList)
			{
				if(province.getId().equals(pid))
				{
					provinceItem = p_index;
					break;
				}
				p_index++;
			}
			for(CityModel city : cityList)
			{
				if(city.getId().equals(cid))
				{
					cityItem = c_index;
					break;
				}
				c_index++;
			}
			// A loop that finds no match runs to the end, leaving its index equal to the list
			// size. For example, with three provinces and no match, p_index is 3 and the default
			// label is used.
			if(p_index < provineList.size() && c_index < cityList.size())
			{
				back.setText(cityList.get(cityItem).getName().replace("市", ""));
			}
			else{
				back.setText("上海");
			}
		}
		else{
			back.setText("上海");
		}
	}

	/**
	 * The dialog is built once with the indexes from initChoiceCityDialog and then reused, and
	 * onDeal receives its result.
	 */
	private void showChoiceCityDialog() {
		if(selectionCityDialog == null)
		{
			selectionCityDialog = new WheelSelectionCityDialog(provinceItem, cityItem, 0);
			selectionCityDialog.setTitleTxt("选择城市");
			selectionCityDialog.setDeal(this);
		}
		selectionCityDialog.show(getActivity().getSupportFragmentManager(), "switchcity");
	}
	
	/**
	 * Empties both lists and tells both adapters, but refreshes only the checked tab. The other
	 * tab reloads when selected, because the tab listener refreshes an empty list.
	 */
	private void refreshData() {
		
		listView.setVisibility(View.GONE);
		listViewHot.setVisibility(View.GONE);
		
		list.clear();
		listHot.clear();
		
		((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		((BaseAdapter)listViewHot.getAdapter()).notifyDataSetChanged();
		
		switch(mTabRg.getCheckedRadioButtonId())
		{
			case R.id.new_tab:
				listView.refresh();
				break;
			case R.id.hot_tab:
				listViewHot.refresh();
				break;
		}
	}
	
	@Override
	public void onDeal(ProvinceModel province, CityModel city, int districtIndex) {
		if(province == null || city == null || city.equals(this.city)) return;
		this.province = province;
		this.city = city;
		if(Request.isLogin)
		{
			requestReqirementCity();
		}
		else{
			back.setText(city.getName().replace("市", ""));
			handler.sendEmptyMessage(WHAT_REFRESH_DATA_FOR_LOCAL);
		}
	}
	
	/**
	 * Assumes the host activity is MainActivity.
	 */
	private void gotoMeFragment() {
		((MainActivity)getActivity()).gotoTagMineFragment();
	}

	/**
	 * Passes the person and copies of its base fields in a bundle stored under "bundle_person".
	 * Request code 52380 is the value onActivityResult checks.
	 */
	private void startPeopleDetailActivity(PersonalInfo psrson) {
		Intent peopleDetailIntent = new Intent(getActivity(), PersonDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", psrson);
		bundle.putString("uid", psrson.getBase().getUid());
		bundle.putInt("gz_flag", psrson.getBase().getGz_flag());
		bundle.putInt("bgz_flag", psrson.getBase().getBgz_flag());
		bundle.putString("mobile", psrson.getBase().getMobile());
		bundle.putString("username", psrson.getBase().getSurname());
		peopleDetailIntent.putExtra("bundle_person", bundle);
		startActivityForResult(peopleDetailIntent, 52380);
	}

	/**
	 * A blocking post, called from doInBackground off the main thread. Success needs the status
	 * string "1". Success fills message, server_version_name, apkUrl and isForce. Any exception,
	 * including a missing key, returns false and blanks server_version_name.
	 */
	private boolean postCheckNewestVersionCommand2Server() {
		boolean post_ok = false;
		StringBuilder respStr = new StringBuilder();
		try {

			List<NameValuePair> vps = new ArrayList<NameValuePair>();
			vps.add(new BasicNameValuePair("devicetype", "android"));
			
			respStr = Common.post_to_server(vps);
			
			JSONObject jsonOb = new JSONObject(respStr.toString());
			if (jsonOb.has("status") && jsonOb.getString("status").equals("1")) {
				post_ok = true;
				message = jsonOb.getString("message");
				JSONObject data = jsonOb.getJSONObject("data");
				server_version_name = data.getString("version");
				apkUrl = data.getString("url");
				isForce = (data.getInt("isForce") == 1);
			}
		} catch (Exception e) {
			server_version_name = "";
			post_ok = false;
		}

		return post_ok;
	}
	
	/**
	 * Returns true only when the server answers and compareVersion reports its version as newer
	 * than the installed one. On the main thread, an optional update asks the user first, while a
	 * forced one starts ApkDownLoad at once.
	 */
	class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if(postCheckNewestVersionCommand2Server())
			{
				String client_version_name = Common.getVerName(getActivity().getApplicationContext());
				if (Common.compareVersion(server_version_name, client_version_name) > 0)
					return true;
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result)
			{
				if(!isForce)
					showUpdateDialog(getActivity());
				else 
				{
					new ApkDownLoad(getActivity().getApplicationContext(), apkUrl, "淘亲家", "版本升级").execute();
				}
			}
			super.onPostExecute(result);
		}
		
	}


	/**
	 * The dialog body is the server message. The positive button starts ApkDownLoad with the
	 * application context; the negative one only dismisses the dialog.
	 */
	public void showUpdateDialog(final Context context) {
		new AlertDialog.Builder(context).setIcon(R.drawable.logo)
				.setTitle("更新提示").setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
						new ApkDownLoad(context.getApplicationContext(), apkUrl, "淘亲家", "版本升级").execute();
					}
				}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				}).create().show();
	}
	
	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Fetches the remind list off the main thread and opens EverydayRemindActivity only when at
	 * least one person came back.
	 */
	class checkEveryRemindAsyncTask extends AsyncTask<Void, Void, List<PersonalInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<PersonalInfo> doInBackground(Void... params) {
			return getRemindListFormServlet();
		}

		@Override
		protected void onPostExecute(List<PersonalInfo> result) {
			if(result != null && result.size() > 0)
			{
				// The cast holds because getRemindListFormServlet builds its result as an
				// ArrayList.
				gotoRemindActivity((ArrayList<PersonalInfo>) result);
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * A blocking post for the "match" action, first page, four rows. A failure in doHttpPost is
	 * logged and leaves result empty. The method returns null on a bad status, on a parse error,
	 * or when no entry could be built.
	 */
	private List<PersonalInfo> getRemindListFormServlet(){
		final Request request = new Request(Request.METHOD.POST, "/User/getUserListServlet");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "match"));
		params.add(new BasicNameValuePair("childsex", String.valueOf(UserConfigPreference.getInstance(getActivity()).getChildsex())));
		params.add(new BasicNameValuePair("page", String.valueOf(1)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(4)));
		request.setmPostParams(params);
		
		String result = "";
		try {
			result = request.doHttpPost();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (request.parseJsonReturnInt("status") == 1) {
			Log.i(TAG, "request result = " + result);
			List<PersonalInfo> list = new ArrayList<PersonalInfo>();
			JSONObject data = null;
			JSONArray arr = null;
			try {
				data = new JSONObject(result);
				arr = data.getJSONArray("data");
				List<PersonalInfo> tmp = new ArrayList<PersonalInfo>();
				for (int index = 0; index < arr.length(); index++) {
					PersonalInfo person = PersonalInfo.newInstanceFromJson(arr, index);
					if (person != null)
						tmp.add(person);
				}
				if (tmp.size() > 0) {
					list.addAll(tmp);
					return list;
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
	private void gotoRemindActivity(ArrayList<PersonalInfo> list) {
		Intent remindIntent = new Intent(getActivity(), EverydayRemindActivity.class);
		Bundle remindBundle = new Bundle();
		remindBundle.putSerializable("list", list);
		remindIntent.putExtras(remindBundle);
		getActivity().startActivity(remindIntent);
	}
	
	/**
	 * Fetches notices off the main thread and opens NoticePopupWindowActivity when the list is not
	 * empty.
	 */
	class checkNoticeAsyncTask extends AsyncTask<Void, Void, List<Notice>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Notice> doInBackground(Void... params) {
			return getListNoticeFormServlet();
		}

		@Override
		protected void onPostExecute(List<Notice> result) {
			if(result != null && result.size() > 0)
			{
				gotoNoticePopUpWindowActivity( (ArrayList<Notice>) result);
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Asks for the notices of the current uid. It returns null on a bad status, on a parse error,
	 * or when getNoticeListByJson yields nothing.
	 */
	private List<Notice> getListNoticeFormServlet(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", Request.getUID()));
		final Request request = new Request(Request.METHOD.POST, "/System/listNoticeServlet");
		request.setmPostParams(params);
		String result = "";
		try {
			result = request.doHttpPost();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (request.parseJsonReturnInt("status") == 1) {
			JSONObject data = null;
			JSONArray arr = null;
			try {
				data = new JSONObject(result);
				arr = data.getJSONArray("data");
				List<Notice> list = Notice.getNoticeListByJson(arr);
				if(list != null && list.size() > 0)
					return list;
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
	private void gotoNoticePopUpWindowActivity(ArrayList<Notice> list) {
		Intent noticeIntent = new Intent(getActivity(),NoticePopupWindowActivity.class);
		Bundle noticeBundle = new Bundle();
		noticeBundle.putSerializable("list_notice", list);
		noticeIntent.putExtras(noticeBundle);
		getActivity().startActivity(noticeIntent);
	}
	
	/**
	 * Builds the guide only when the guide layer is already visible and the current tab's list has
	 * rows, since one overlay targets the first row. Five transparent buttons copy snapshots of
	 * the tab group, the filter button, the Mine tab, the first row's attention button and the
	 * first row's body. Each has a help icon placed 25 px up and left of its top-left corner.
	 */
	@Override
	public void initGuideLayer() {
		final RelativeLayout guideLayer = ((MainActivity)getActivity()).getGuidelayer();
		RadioButton rbMine = ((MainActivity)getActivity()).getmMine();
		// && binds tighter than ||, so each tab check is paired with its own list's row count.
		if(guideLayer.getVisibility() != View.VISIBLE
				|| !(
						mTabRg.getCheckedRadioButtonId() == R.id.new_tab && listView != null && listView.getCount() > 0 || 
						mTabRg.getCheckedRadioButtonId() == R.id.hot_tab && listViewHot != null && listViewHot.getCount() > 0))
		{
			return;
		}
		guideLayer.removeAllViews();
		final int statusBarHeight = TaoQinjiaApplication.getStatusBarHeight(getActivity());
		// Screen width minus the 280 dp text width; half of it centres the text. For example, at
		// 1080 px width and density 3, 840 px leaves 240, giving an x of 120.
		final int xStartx = TaoQinjiaApplication.getDpMetrics().widthPixels - (int) TaoQinjiaApplication.dip2Px(280);
		final TextView tv = new TextView(getActivity()); //创建一个空间对象  
		tv.setWidth((int) TaoQinjiaApplication.dip2Px(280));
		tv.setText("");  //设置要显示的文本内容  
		tv.setX(xStartx/2);
		tv.setTextSize(22);
		tv.setBackgroundResource(R.drawable.sound_notice_txt_drawable);
		tv.setTextColor(getResources().getColor(R.color.color_white)); 
		tv.setPadding(20, 20, 20, 20);
		tv.setVisibility(View.GONE);
		guideLayer.addView(tv);  
		
		final Button tab = new Button(getActivity());
		final Button find = new Button(getActivity());
		final Button mine = new Button(getActivity());
		final Button attentionlayer = new Button(getActivity());
		final Button itemLayout = new Button(getActivity());
		
		Log.d(TAG, "setSelection FirstVisiblePosition : " + listView.getFirstVisiblePosition());
		
		//初始化帮助图片控件
		final ImageView ivs[] = new ImageView[5];
		// Icon index order: 0 tab group, 1 filter, 2 Mine tab, 3 attention button, 4 row body. The
		// click handlers rely on this order.
		for(int i=0; i<5; i++)
		{
			ivs[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.image_help, guideLayer,false);
		}
		
		//顶部导航部分
		int[] location = new int[2];
		mTabRg.setDrawingCacheEnabled(false);
		// Screen coordinates include the status bar, so its height is subtracted to place overlays
		// in the guide layer.
		mTabRg.getLocationOnScreen(location);
		guideLayer.addView(tab);
		ivs[0].setX(location[0] - 25);
		ivs[0].setY(location[1]-statusBarHeight - 25);
		guideLayer.addView(ivs[0]);
		
		setViewRect(tab, location[0], location[1]-statusBarHeight, mTabRg.getWidth(), mTabRg.getHeight());
		// The overlay shows a bitmap of the real view, so the guide looks like the screen beneath
		// it.
		tab.setBackground(getDrawable(mTabRg));
		tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Acts only while no explanation is showing. Touching the layer restores every
				// overlay and icon and hides the text.
				if(tv.getVisibility() ==View.GONE)
				{
					GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.shangpaiqieka);
					//布局播放点击后，其他控件不可见
					find.setVisibility(View.INVISIBLE);
					mine.setVisibility(View.INVISIBLE);
					attentionlayer.setVisibility(View.INVISIBLE);
					itemLayout.setVisibility(View.INVISIBLE);
					//重置除本次点击help外所有help图片
					for(int i=0; i<5; i++)
					{
						if(i==0)
							ivs[i].setImageResource(R.drawable.close_help);
						else
							ivs[i].setVisibility(View.GONE);
					}
					
					tv.setText("最新：显示软件最新的相亲信息\n热门：最受欢迎的相亲信息将会显示给您");
					tv.setY(500);
					tv.invalidate();
					tv.setVisibility(View.VISIBLE);
					return;
				}
			}
		});
		
		//筛选部分
		int[] right = new int[2];
		selectionFind.setDrawingCacheEnabled(false);
		selectionFind.getLocationOnScreen(right);
		guideLayer.addView(find);
		ivs[1].setX(right[0]-25);
		ivs[1].setY(right[1]-statusBarHeight - 25);
		guideLayer.addView(ivs[1]);
		setViewRect(find, right[0], right[1]-statusBarHeight, selectionFind.getWidth(), selectionFind.getHeight());
		find.setBackground(getDrawable(selectionFind));
		find.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tv.getVisibility() ==View.GONE)
				{
					GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.shaixuan);
					//布局播放点击后，其他控件不可见
					tab.setVisibility(View.INVISIBLE);
					mine.setVisibility(View.INVISIBLE);
					attentionlayer.setVisibility(View.INVISIBLE);
					itemLayout.setVisibility(View.INVISIBLE);
					//重置除本次点击help外所有help图片
					for(int i=0; i<5; i++)
					{
						if(i==1)
							ivs[i].setImageResource(R.drawable.close_help);
						else
							ivs[i].setVisibility(View.GONE);
					}
					tv.setText("点击筛选，可以根据不同条件精确找出想要的人选");
					tv.setY(TaoQinjiaApplication.dip2Px(300));//单位为像素，所以需要density转换
					tv.invalidate();
					tv.setVisibility(View.VISIBLE);
					return;
				}
			}
		});
		
		//底部导航部分
		int[] bottom = new int[2];
		rbMine.setDrawingCacheEnabled(false);
		rbMine.getLocationOnScreen(bottom);
		guideLayer.addView(mine);
		ivs[2].setX(bottom[0]-25);
		ivs[2].setY(bottom[1]-statusBarHeight - 25);
		guideLayer.addView(ivs[2]);
		setViewRect(mine, bottom[0], bottom[1]-statusBarHeight, rbMine.getWidth(), rbMine.getHeight());
		mine.setBackground(getDrawable(rbMine));
		mine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tv.getVisibility() ==View.GONE)
				{
					GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.wode);
					//布局播放点击后，其他控件不可见
					tab.setVisibility(View.INVISIBLE);
					find.setVisibility(View.INVISIBLE);
					attentionlayer.setVisibility(View.INVISIBLE);
					itemLayout.setVisibility(View.INVISIBLE);
					//重置除本次点击help外所有help图片
					for(int i=0; i<5; i++)
					{
						if(i==2)
							ivs[i].setImageResource(R.drawable.close_help);
						else
							ivs[i].setVisibility(View.GONE);
					}
					tv.setText("点击“我的”，可以查看并修改个人详细信息");
					tv.setY(TaoQinjiaApplication.dip2Px(300));//单位为像素，所以需要density转换
					tv.invalidate();
					tv.setVisibility(View.VISIBLE);
					return;
				}
			}
		});
		
		View itemView = null;
		if(mTabRg.getCheckedRadioButtonId() == R.id.new_tab)
		{
			Log.d(TAG, "FirstVisiblePosition : " + listView.getCount());
			Log.d(TAG, "FirstVisiblePosition : " + listView.getFirstVisiblePosition());
			listView.setSelection(listView.getFirstVisiblePosition());
			// The first child on screen, not the adapter's first item, since it supplies on-screen
			// positions for the next two overlays.
			itemView = listView.getChildAt(0);     //获得展现出来的第1项
		}
		else if(mTabRg.getCheckedRadioButtonId() == R.id.hot_tab){
			listViewHot.setSelection(listViewHot.getFirstVisiblePosition());
			itemView = listViewHot.getChildAt(0);     //获得展现出来的第1项
		}
		Button attention = (Button)itemView.findViewById(R.id.btn_attention);
		int[] locationattention = new int[2];
		attention.setDrawingCacheEnabled(false);
		attention.getLocationOnScreen(locationattention);
		guideLayer.addView(attentionlayer);
		ivs[3].setX(locationattention[0]-25);
		ivs[3].setY(locationattention[1]-statusBarHeight - 25);
		guideLayer.addView(ivs[3]);
		setViewRect(attentionlayer, locationattention[0], locationattention[1]-statusBarHeight, attention.getWidth(), attention.getHeight());
		attentionlayer.setBackground(getDrawable(attention));
		attentionlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tv.getVisibility() ==View.GONE)
				{
					GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.woyaoguanzhuanniu);
					//布局播放点击后，其他控件不可见
					tab.setVisibility(View.INVISIBLE);
					find.setVisibility(View.INVISIBLE);
					mine.setVisibility(View.INVISIBLE);
					itemLayout.setVisibility(View.INVISIBLE);
					//重置除本次点击help外所有help图片
					for(int i=0; i<5; i++)
					{
						if(i==3)
							ivs[i].setImageResource(R.drawable.close_help);
						else
							ivs[i].setVisibility(View.GONE);
					}
					tv.setText("点击“我要关注”收藏中意人选");
					tv.setY(TaoQinjiaApplication.dip2Px(200));
					tv.invalidate();
					tv.setVisibility(View.VISIBLE);
					return;
				}
			}
		});
		
		// The row overlay is inset 40 dp on each side and 60 dp top and bottom, hence width minus
		// 80 dp and height minus 120 dp. The snapshot is cropped by the same offsets.
		LinearLayout ll = (LinearLayout)itemView;
		int[] llView = new int[2];
		ll.setDrawingCacheEnabled(false);
		ll.getLocationOnScreen(llView);
		guideLayer.addView(itemLayout);
		ivs[4].setX(llView[0]+(int) TaoQinjiaApplication.dip2Px(40)-25);
		ivs[4].setY(llView[1] + (int) TaoQinjiaApplication.dip2Px(60)-statusBarHeight - 25);
		guideLayer.addView(ivs[4]);
		
		setViewRect(itemLayout, llView[0]+(int) TaoQinjiaApplication.dip2Px(40), llView[1] + (int) TaoQinjiaApplication.dip2Px(60)-statusBarHeight, ll.getWidth() - (int) TaoQinjiaApplication.dip2Px(80), ll.getHeight()-  (int) TaoQinjiaApplication.dip2Px(120));
		itemLayout.setBackground(getDrawable(ll, (int) TaoQinjiaApplication.dip2Px(40), (int) TaoQinjiaApplication.dip2Px(60)));
		itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(tv.getVisibility() ==View.GONE)
				{
					GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.chakanxiangqing);
					//布局播放点击后，其他控件不可见
					tab.setVisibility(View.INVISIBLE);
					find.setVisibility(View.INVISIBLE);
					mine.setVisibility(View.INVISIBLE);
					attentionlayer.setVisibility(View.INVISIBLE);
					//重置除本次点击help外所有help图片
					for(int i=0; i<5; i++)
					{
						if(i==4)
							ivs[i].setImageResource(R.drawable.close_help);
						else
							ivs[i].setVisibility(View.GONE);
					}
					tv.setText("点击方框任意区域，可以查看此人的详细信息");
					tv.setY(TaoQinjiaApplication.dip2Px(500));
					tv.invalidate();
					tv.setVisibility(View.VISIBLE);
					return;
				}
			}
		});
		
		guideLayer.setVisibility(View.VISIBLE);
		// Returns true to consume the touch, so taps on the layer do not reach the screen below.
		guideLayer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				GuidevoicePlayer.cancelGuidevoice();
				tab.setVisibility(View.VISIBLE);
				find.setVisibility(View.VISIBLE);
				mine.setVisibility(View.VISIBLE);
				attentionlayer.setVisibility(View.VISIBLE);
				itemLayout.setVisibility(View.VISIBLE);
				//布局播放点击后，全部help图片显现
				for(int i=0; i<5; i++)
				{
					ivs[i].setImageResource(R.drawable.ques_btn);
					ivs[i].setVisibility(View.VISIBLE);
				}
				
				tv.setText("");
				tv.setVisibility(View.GONE);
				return true;
			}
		});
		return;
	}
	
	/**
	 * Cuts offX pixels from the left and right and offY from the top and bottom. For example,
	 * 400x300 with offsets 40 and 60 gives 320x180 starting at (40,60). Offsets of half the size
	 * or more give a non-positive size, which createBitmap rejects.
	 */
	private static Bitmap ImageCrop (Bitmap bitmap, int offX, int offY) { 
    //获取图片的宽和高 
    int width = bitmap.getWidth(); 
    int height = bitmap.getHeight(); 
    //自动切割图片 
    int wh = width - (offX << 1);
    int hh = height - (offY << 1);
    int retX = offX; 
    int retY = offY; 
    return Bitmap.createBitmap(bitmap,retX,retY,wh,hh,null,false); 
	}
	
	/**
	 * Callers switch the cache off before measuring; this turns it back on and wraps the view's
	 * current drawing-cache bitmap.
	 */
	public static Drawable getDrawable(View v)
	{
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = v.getDrawingCache(); //获取v控件对应的图片
		return new BitmapDrawable(bitmap);
	}
	
	private static Drawable getDrawable(View v, int offX, int offY)
	{
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = v.getDrawingCache(); //获取v控件对应的图片
		return new BitmapDrawable(ImageCrop(bitmap, offX, offY));
	}
	
	/**
	 * Places the button by setting its x and y, and sizes it in pixels.
	 */
	public static void setViewRect(Button v, int iX, int iY, int iWidth, int iHeight)
	{
		v.setX(iX);
		v.setY(iY);
		v.setWidth(iWidth);
		v.setHeight(iHeight);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from the detail screen, matched by request code 52380, is
		// handled; all results still go to the superclass.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == 52380)
			{
				// The bounds check uses the list of the tab checked now, so a row index saved on
				// one tab is applied to whichever tab is current.
				if(currentselectedItem >=0 && currentselectedItem < (mTabRg.getCheckedRadioButtonId() == R.id.hot_tab ? listHot : list).size())
				{
					switch(mTabRg.getCheckedRadioButtonId())
					{
						case R.id.new_tab:
							list.get(currentselectedItem).getBase().setGz_flag(1);
							adapter.notifyDataSetChanged();
							break;
						case R.id.hot_tab:
							listHot.get(currentselectedItem).getBase().setGz_flag(1);
							adapterHot.notifyDataSetChanged();
							break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
