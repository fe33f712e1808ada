package com.telnorel.xiangqin.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.database.DatabaseInterface;
import com.telnorel.xiangqin.database.PersonDatabaseHelper;
import com.telnorel.xiangqin.entity.AttentionInfo;
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.MainActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.adapter.AttentionListAdapter;
import com.telnorel.xiangqin.widget.SimpleFooter;
import com.telnorel.xiangqin.widget.SimpleHeader;
import com.telnorel.xiangqin.widget.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFragment extends BaseFragment implements ConnectURL.RequestURL,ConnectURL.Action, ZrcListView.OnItemClickListener{
	private final static String TAG = "AttentionFragment";
	/**
	 * The three lists are static, so their contents and the selected tab survive a new instance of
	 * this fragment; index 0, 1 and 2 of mCurrentTab map to list, list_attention and
	 * list_attention_eachother.
	 */
	private static List<AttentionInfo> list = new ArrayList<AttentionInfo>();
	private static List<AttentionInfo> list_attention = new ArrayList<AttentionInfo>();
	private static List<AttentionInfo> list_attention_eachother  = new ArrayList<AttentionInfo>();
	/**
	 * Static so the static showNoResult can reach it; it holds the placeholder of the most
	 * recently created view.
	 */
	private static ImageView noResult;
	private AttentionListAdapter adapter;
	private ZrcListView listView;
	private Button bgzNum;
	private Button hxgzNum;
	/**
	 * Static like mCheckId, so a recreated view restores the last tab through initTabChecked
	 * instead of resetting to the first tab.
	 */
	private static int mCurrentTab = 0;
	private RadioButton mTabAttention, mTabAttentionMe, mTabAttentionEach;
	private RadioGroup mTabRg;
	private static int mCheckId = R.id.attention_tab;
	/**
	 * True from refresh() until onPostExecute; it blocks duplicate requests and locks the tabs
	 * meanwhile.
	 */
	private boolean isRefreshFlag = false;
	private BroadcastReceiverMgr mBroadcastReceiver;
	/**
	 * Set by BroadcastReceiverMgr when the dialed number equals the adapter's call number, and
	 * consumed once in onResume.
	 */
	public static boolean mCallPhoneFlag = false;
	public static boolean isCallPhoneFlag(){
		return mCallPhoneFlag;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.attention_fragment, container, false);
        TextView mTitle = (TextView) parentView.findViewById(R.id.title);
        mTitle.setText(R.string.tab_attention);
        TextView mBack = (TextView) parentView.findViewById(R.id.back);
        mBack.setVisibility(View.GONE);
        TextView mSettingBtn = (TextView) parentView.findViewById(R.id.setting);
        mSettingBtn.setVisibility(View.GONE);
        bgzNum = (Button) parentView.findViewById(R.id.bgz_num);
        hxgzNum = (Button) parentView.findViewById(R.id.hxgz_num);
        noResult = (ImageView) parentView.findViewById(R.id.no_result);
        noResult.setVisibility(View.GONE);
        listView = (ZrcListView) parentView.findViewById(R.id.content_list);
        // Created with no list; the list is attached once a tab is chosen or a response arrives.
        adapter = new AttentionListAdapter(getActivity(),null);
        initZrcListView(listView);
		listView.setAdapter(adapter);
		adapter.setCurrentlabel(mCurrentTab);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnItemClickListener(this);
		listView.setVisibility(View.VISIBLE);
		// Starts the pull-to-refresh animation; the OnStartListener above routes it into
		// refresh(), whose isRefreshFlag guard keeps one request at a time.
		listView.refresh();
		
		mTabAttention = (RadioButton) parentView.findViewById(R.id.attention_tab);
		mTabAttentionMe = (RadioButton) parentView.findViewById(R.id.attention_me_tab);
		mTabAttentionEach = (RadioButton) parentView.findViewById(R.id.attention_each_other_tab);
		mTabRg = (RadioGroup) parentView.findViewById(R.id.attention_tabs);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// While a request runs, a change to any other tab is undone by re-checking
            	// mCheckId. That re-check fires this listener again with checkedId equal to
            	// mCheckId, so it stops there.
            	if(isRefreshFlag){
            		if(mCheckId != checkedId){
            			initTabChecked();
            		}
            	}else{
		            switch (checkedId) {
		                case R.id.attention_tab:
		                	if(isRefreshFlag){
		                		if(mCheckId != checkedId){
		                			group.check(mCheckId);
		                		}
		                		return;
		                	}
		                    mCurrentTab = 0;
		                    break;
		                case R.id.attention_me_tab:
		                    mCurrentTab = 1;
		                    bgzNum.setVisibility(View.INVISIBLE);
		                    // Opening "follows me" or "mutual" treats those items as seen: the
		                    // badge is hidden, its stored count is set to 0 and an update
		                    // broadcast goes out.
		                    UserConfigPreference.getInstance(getActivity()).saveAttentionMeNum(0);
		                    sendNotifation();
		                    break;
		                case R.id.attention_each_other_tab:
		                	mCurrentTab = 2;
		                	hxgzNum.setVisibility(View.INVISIBLE);
		                	UserConfigPreference.getInstance(getActivity()).saveAttentionEachOtherNum(0);
		                	sendNotifation();
		                	break;
		            }
            		mCheckId = checkedId;
		            adapter.setCurrentlabel(mCurrentTab);
		            // The adapter switches to the chosen static list at once, so old data shows
		            // while the new request runs.
		            adapter.setList(mCurrentTab == 0 ? list : mCurrentTab == 1 ? list_attention : list_attention_eachother);
		            refresh();
            	}
            }
        });
		// Runs after the listener is attached, so checking a tab other than the current one goes
		// through the listener above.
		initTabChecked();
		// Only one receiver is registered at a time. A previous view's receiver is removed before
		// a new one is registered.
		if(mBroadcastReceiver != null){ // registered by an earlier view of this fragment
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = new BroadcastReceiverMgr();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		// Integer.MAX_VALUE asks for the highest priority among receivers of the outgoing-call
		// broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		return parentView;
    }
    
	/**
	 * Checks the radio button that matches the static mCheckId. An id outside the three tabs
	 * changes nothing.
	 */
	private void initTabChecked() {
        switch (mCheckId) {
	        case R.id.attention_tab:
	        	mTabAttention.setChecked(true);
	            break;
	        case R.id.attention_me_tab:
	        	mTabAttentionMe.setChecked(true);
	            break;
	        case R.id.attention_each_other_tab:
	        	mTabAttentionEach.setChecked(true);
	        	break;
        }
	}
	
	/**
	 * Shows the empty-result image when the current tab's list is empty and hides it otherwise. A
	 * tab value outside 0 to 2 leaves it as it was.
	 */
	public static void showNoResult(){
		if (mCurrentTab == 0) {
            if (list == null || list.size() == 0) {
            	noResult.setVisibility(View.VISIBLE);
            } else {
            	noResult.setVisibility(View.GONE);
            }
    	}else if (mCurrentTab == 1) {
    		if (list_attention == null || list_attention.size() == 0) {
            	noResult.setVisibility(View.VISIBLE);
            } else {
            	noResult.setVisibility(View.GONE);
            }
	    }else if (mCurrentTab == 2) {
	    	if (list_attention_eachother == null || list_attention_eachother.size() == 0) {
	        	noResult.setVisibility(View.VISIBLE);
	        } else {
	        	noResult.setVisibility(View.GONE);
	        }
	    }
	}

    /**
     * Works on a background thread: opens person_info.db, drops the attention table, then inserts
     * the single person through the content resolver.
     */
    private void addAttentionToDb(final AttentionInfo person){
    	new Thread(){
    		@Override
    		public void run() {
    			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("person_info.db",null);
    			PersonDatabaseHelper.dropAttentionTable(db);
    			DatabaseInterface.insertAttentionInfo(getActivity().getContentResolver(),person);
    		}
    	}.start();
    }
    
    private void getListFormServlet(){
    	Request request = new Request(Request.METHOD.POST, "/User/attentionUserServlet");
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	// Seconds since the epoch: it is stored as the last update time and also sent as
    	// "updatetime", so both hold the same value.
    	long refreshAttentionTime = (System.currentTimeMillis()/1000);
    	UserConfigPreference.getInstance(getActivity()).saveAttentionLastUpdateTime(refreshAttentionTime);
    	params.add(new BasicNameValuePair("action", "gzList"));
    	params.add(new BasicNameValuePair("updatetime", String.valueOf(refreshAttentionTime)));
    	request.setmPostParams(params);
        new HttpReqTask(){
        	@Override
        	protected void onPostExecute(String result) {
        		super.onPostExecute(result);
        		// Cleared before parsing, so success, bad status and a JSON error all unlock the
        		// tabs and allow the next refresh.
        		isRefreshFlag = false;
        		int code = request.parseJsonReturnInt("status");
                if(code==1){
                	try {
                		JSONArray data_attention = null;
                		JSONArray data_attention_me = null;
                		JSONArray data_attention_eachother = null;
                		JSONObject json = new JSONObject(result);
                		// A missing "data" object throws JSONException and takes the failure path.
                		// A missing or null list key leaves that list's old content in place
                		// instead of clearing it.
                		if (!json.getJSONObject("data").isNull("gzList")) {
                			data_attention = json.getJSONObject("data").getJSONArray("gzList");
                		}
                		if (!json.getJSONObject("data").isNull("bgzList")) {
                			data_attention_me = json.getJSONObject("data").getJSONArray("bgzList");
                		}
                		if (!json.getJSONObject("data").isNull("xhgzList")) {
                			data_attention_eachother = json.getJSONObject("data").getJSONArray("xhgzList");
                		}
                		if(data_attention != null){
	            			list.clear();
	                		for(int i = 0; i < data_attention.length(); i++){
	                    		AttentionInfo person = AttentionInfo.newInstanceFromJson(data_attention, i);
	                    		// Entries that newInstanceFromJson cannot build come back as null
	                    		// and are skipped, so a list can be shorter than its JSON array.
	                    		if(person != null){
	                    			list.add(person);
	                    		}
	                    	}
                		}
                		if(data_attention_me != null){
	            			list_attention.clear();
	            			for(int i = 0; i < data_attention_me.length(); i++){
	                    		AttentionInfo person = AttentionInfo.newInstanceFromJson(data_attention_me, i);
	                    		if(person != null){
	                    			list_attention.add(person);
	                    		}
	                    	}
	            		}
                		if(data_attention_eachother != null){
	            			list_attention_eachother.clear();
	            			for(int i = 0; i < data_attention_eachother.length(); i++){
	                    		AttentionInfo person = AttentionInfo.newInstanceFromJson(data_attention_eachother, i);
	                    		if(person != null){
	                    			list_attention_eachother.add(person);
	                    		}
	                    	}
                		}
                    	// Only the current tab's list is handed to the adapter; the other two are
                    	// kept until their tab is selected.
                    	if(mCurrentTab == 0){
	                    	adapter.setList(list);
                    	}else if(mCurrentTab == 1){
                    		adapter.setList(list_attention);
                    	}else if(mCurrentTab == 2){
                    		adapter.setList(list_attention_eachother);
                    	}
                    	listView.setRefreshSuccess("");
    					listView.stopLoadMore();
                	} catch (JSONException e) {
                		e.printStackTrace();
                		listView.setRefreshFail("");
                		listView.stopLoadMore();
                		showNoResult();
                	} finally{
                		// Runs after both success and a parse error, so the empty image always
                		// matches the current list.
                		showNoResult();
                	}
                }else {
                	listView.setRefreshFail("");
                	listView.stopLoadMore();
                	showNoResult();
                }  	
        	}
        }.execute(request);
    }
    
    private void refresh(){
    	// Ignores calls while a request is in flight. For example, onResume right after
    	// onCreateView's pull-to-refresh sends no second request.
    	if(!isRefreshFlag){
    		isRefreshFlag = true;
        	getListFormServlet();
    	}
    }

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		// The badge layout needs mTabRg's measured width, so the work is posted through mTabRg to
		// run once the view is attached and laid out.
		mTabRg.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		});
		// The flag is cleared before the dialog is shown, so each matching outgoing call produces
		// at most one feedback dialog.
		if(mCallPhoneFlag){
			mCallPhoneFlag = false;
			if(adapter != null){
				adapter.showFeedBackDailog();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver of the last onCreateView (each new view unregisters the one
		// before); unregistering in onDestroy rather than onDestroyView keeps it alive while the
		// view is gone.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}



	private void initZrcListView(ZrcListView listview){
		// 设置ListItem之间的间隔高度
		float density = getResources().getDisplayMetrics().density;
		// Converts 10 dp to pixels: with density 2.0 the gap is 20 px. The cast truncates
		// fractions.
		listview.setDividerHeight((int) (10 * density));
		
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(getActivity());
		// Colors are ARGB with full alpha (0xff).
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listview.setHeadable(header);
		

		// 设置上拉刷新的样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		listview.setFootable(footer);
		
		// 设置列表项出现动画
		listview.setItemAnimForTopIn(R.anim.topitem_in);
		listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}
	
	@Override
	public void initGuideLayer() {
		// Builds an overlay only when MainActivity's guide layer is already visible. A fake button
		// copies the look and position of the tab bar, and a second one copies the first list
		// item's cancel button. Tapping either plays a voice hint and shows text, and touching the
		// overlay resets it.
		RelativeLayout guideLayer = ((MainActivity)getActivity()).getGuidelayer();
		if(listView != null){
			listView.setSelection(0);
		}
		if(guideLayer.getVisibility() == View.VISIBLE){
			guideLayer.removeAllViews();
			int statusBarHeight = TaoQinjiaApplication.getStatusBarHeight(getActivity());
			// Centers the 280 dp hint box: on a 1080 px screen at density 3, the box is 840 px
			// wide, offsetX is 240 and tv.setX gets 120.
			int offsetX=TaoQinjiaApplication.getDpMetrics().widthPixels-(int)TaoQinjiaApplication.dip2Px(280);
			// 初始化提示语
			final TextView tv = new TextView(getActivity());
			tv.setWidth((int)TaoQinjiaApplication.dip2Px(280));
			tv.setText("");
			tv.setX(offsetX/2);
			tv.setTextSize(22.0f);
			tv.setPadding(20, 20, 20, 20);
			tv.setBackgroundResource(R.drawable.sound_notice_txt_drawable);
			tv.setTextColor(getResources().getColor(R.color.color_white));
			tv.setVisibility(View.GONE);
			guideLayer.addView(tv);
			//整体假按钮
			final Button tab=new Button(getActivity());
			//关注按钮假按钮
			final Button attentionlayer=new Button(getActivity());
			// Only indexes 0 and 1 are inflated and used, one marker per fake button.
			final ImageView[] ivs=new ImageView[5];
			for (int i = 0; i < 2; i++) {
				ivs[i] = (ImageView)LayoutInflater.from(getActivity()).
						inflate(R.layout.image_help, guideLayer,false);
			}
			
			
			int[] location=new int[2];
			mTabRg.setDrawingCacheEnabled(false);
			mTabRg.getLocationOnScreen(location);
			guideLayer.addView(tab);
			//添加整体外框图片
			ivs[0].setX(location[0]-25);
			// Screen coordinates are shifted up by the status bar height to match the guide
			// layer's frame. The -25 px offsets place the marker image at the button's top-left
			// corner.
			ivs[0].setY(location[1]-statusBarHeight-25);
			guideLayer.addView(ivs[0]);
			
			
			HomeFragment.setViewRect(tab,location[0], location[1]-statusBarHeight, mTabRg.getWidth(), mTabRg.getHeight());
			tab.setBackground(HomeFragment.getDrawable(mTabRg));
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only when no hint is shown: it hides the other fake button, turns this
					// marker into a close icon and shows the text for the three tabs.
					if(tv.getVisibility() == View.GONE){
						GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.guanzhuqieka);
						attentionlayer.setVisibility(View.INVISIBLE);  
						for (int i = 0; i < 2; i++) {
							if(i==0){
								ivs[i].setImageResource(R.drawable.close_help);
							}else{
								ivs[i].setVisibility(View.GONE);
							}
						}
						tv.setText("我关注的：显示所有关注过的人\n"
								+ "关注我的：所有关注的人都在这里，选择感兴趣的人互相关注吧\n"
								+ "互相关注：看对眼的都在这儿，直接打电话联系他（她）");
						tv.setY(TaoQinjiaApplication.dip2Px(200));
						tv.invalidate();
						tv.setVisibility(View.VISIBLE);
					}
				}
			});
			// The cancel-button overlay needs a laid-out first row, so it is added only when the
			// list has items.
			if(listView!=null&&listView.getCount()>0){
				Log.d(TAG, "FirstVisiblePosition : "+listView.getCount());
				Log.d(TAG, "FirstVisiblePosition : "+listView.getFirstVisiblePosition());
				listView.setSelection(listView.getFirstVisiblePosition());
				View it = listView.getChildAt(0);
				Log.d(TAG, "setSelection FirstVisiblePosition : "+listView.getFirstVisiblePosition());
				Button b=(Button)it.findViewById(R.id.btn_cancel_attention);
				
				int[] location2=new int[2];
				b.setDrawingCacheEnabled(false);
				b.getLocationOnScreen(location2);
				guideLayer.addView(attentionlayer);
				//添加关系标志假按钮图片
				ivs[1].setX(location2[0]-25);					
				ivs[1].setY(location2[1]-statusBarHeight-25);
				guideLayer.addView(ivs[1]);
					
				HomeFragment.setViewRect(attentionlayer,location2[0], location2[1]-statusBarHeight, b.getWidth(), b.getHeight());
				attentionlayer.setBackground(HomeFragment.getDrawable(b));
				attentionlayer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mTabRg.getCheckedRadioButtonId()==R.id.attention_tab
								||mTabRg.getCheckedRadioButtonId()==R.id.attention_each_other_tab){
							if(tv.getVisibility()==View.GONE){
								GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.quxiaoguanzhu);
								tab.setVisibility(View.INVISIBLE);
								for (int i = 0; i < 2; i++) {
									if(i==1){
										ivs[i].setImageResource(R.drawable.close_help);
									}else{
										ivs[i].setVisibility(View.GONE);
									}
								}
								tv.setText("点击“取消关注”，不再看好的人将从这里移除");
								tv.setY(TaoQinjiaApplication.dip2Px(400));
								tv.invalidate();
								tv.setVisibility(View.VISIBLE);
							}
							
						}else if(mTabRg.getCheckedRadioButtonId()==R.id.attention_me_tab){
							if(tv.getVisibility()==View.GONE){
								GuidevoicePlayer.callGuidevoice(getActivity(), R.raw.woyaoguanzhuliebiao);
								tab.setVisibility(View.INVISIBLE);
								for (int i = 0; i < 2; i++) {
									if(i==1){
										ivs[i].setImageResource(R.drawable.close_help);
									}else{
										ivs[i].setVisibility(View.GONE);
									}
								}
								tv.setText("点击“关注”，即可互相关注了，互相关注的人可以电话联系哦！");
								tv.setY(TaoQinjiaApplication.dip2Px(400));
								tv.invalidate();
								tv.setVisibility(View.VISIBLE);
							}
							
						}
						
					}
				});
			}
			guideLayer.setVisibility(View.VISIBLE);
			guideLayer.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					GuidevoicePlayer.cancelGuidevoice();
					tab.setVisibility(View.VISIBLE);
					attentionlayer.setVisibility(View.VISIBLE);
					for (int i = 0; i < 2; i++) {
						ivs[i].setImageResource(R.drawable.ques_btn);
						ivs[i].setVisibility(View.VISIBLE);
					}
					tv.setText("");
					tv.setVisibility(View.GONE);
					// Consumes every touch on the overlay, so views under it get none while it is
					// shown.
					return true;
				}
			});
		}
		
	}
	
	// 跳转到 人物信息 详细页面  
			private void startPeopleDetailActivity(AttentionInfo psrson){  
			  // Request code 52380 is matched in onActivityResult. The flags tell the detail
			  // screen the relation: tab 0 gives gz 1 and bgz 0, tab 1 gives 0 and 1, tab 2 gives
			  // 1 and 1.
			  Intent intent = new Intent(getActivity(),PersonDetailActivity.class);  
			  Bundle bundle = new Bundle();  
			  bundle.putSerializable("person",null);  
			  bundle.putString("uid",psrson.getUid());
			  if(mCurrentTab == 0){
				  bundle.putInt("gz_flag", 1);  
				  bundle.putInt("bgz_flag", 0);  
			  }else if(mCurrentTab == 1){
				  bundle.putInt("gz_flag", 0);  
				  bundle.putInt("bgz_flag", 1);  
			  }else if(mCurrentTab == 2){
				  bundle.putInt("gz_flag", 1);  
				  bundle.putInt("bgz_flag", 1);  
			  }
			  bundle.putString("mobile",psrson.getMobile()); 
			  bundle.putString("username",psrson.getSurname()); 
			  intent.putExtra("bundle_person",bundle); 
			  startActivityForResult(intent,52380);  
		}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Only the "follows me" tab records the position, so a later RESULT_OK removes an item
		// from list_attention only. The position indexes the current tab's list directly.
		currentselectedItem = -1;
		if (mCurrentTab == 0) {
			AttentionInfo psrson = list.get(position);
			startPeopleDetailActivity(psrson);
    	} else if (mCurrentTab == 1) {
    		AttentionInfo psrson = list_attention.get(position);
    		currentselectedItem = position;
    		startPeopleDetailActivity(psrson);
	    } else if (mCurrentTab == 2) {
	    	AttentionInfo psrson = list_attention_eachother.get(position);
	    	startPeopleDetailActivity(psrson);
	    }
	}
	    
	/**
	 * Each message runs the badge layout on this handler's looper; onResume sends message 0 after
	 * mTabRg has been laid out.
	 */
	Handler handler=new Handler(){
		  public void handleMessage(Message msg) {
			  initNoticeIconLocalXY();
		  }
	};  
	
	
	  private void initNoticeIconLocalXY() {
		int lw=mTabRg.getWidth();
		  float iY=TaoQinjiaApplication.dip2Px(63);
		  // Assumes the radio group is centered and holds three equal tabs. For a 1080 px screen,
		  // width 900 and density 3: the left edge is 90, iX1 = 90 + 600 - 42 = 648 near the
		  // second tab's right end, and iX2 = 948 near the third. lw/3*2 uses integer division.
		  float iX1=(TaoQinjiaApplication.getDpMetrics().widthPixels-lw)/2+lw/3*2-TaoQinjiaApplication.dip2Px(14);
		  float iX2=(TaoQinjiaApplication.getDpMetrics().widthPixels-lw)/2+lw-TaoQinjiaApplication.dip2Px(14);
		  bgzNum.setX(iX1);
		  bgzNum.setY(iY);
		  hxgzNum.setX(iX2);
		  hxgzNum.setY(iY);
		  UserConfigPreference uc = UserConfigPreference.getInstance(getActivity());
		  // Badges show the stored unseen counts and stay invisible, though still laid out, when a
		  // count is 0 or less.
		  if(uc.getAttentionMeNum()>0){
			  bgzNum.setText(uc.getAttentionMeNum()+"");
			  bgzNum.setVisibility(View.VISIBLE);
		  }else{
			  bgzNum.setVisibility(View.INVISIBLE);
		  }
		  if(uc.getAttentionEachOtherNum()>0){
			  hxgzNum.setText(uc.getAttentionEachOtherNum()+"");
			  hxgzNum.setVisibility(View.VISIBLE);
		  }else{
			  hxgzNum.setVisibility(View.INVISIBLE);
		  }
	}
	
	/**
	 * Sends an update broadcast with no extras after a badge count is reset.
	 */
	private void sendNotifation(){
		Intent intent = new Intent();
		intent.setAction("com.telnorel.xiangqin.ACTION_UPDATE_USERINFO");
		getActivity().sendBroadcast(intent);
	}
	
	private int currentselectedItem = -1;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 详情页返回成功时，从“关注我的”列表中移除该项
		if (resultCode == Activity.RESULT_OK && requestCode == 52380
				&& currentselectedItem >= 0 && currentselectedItem < list_attention.size()) {
			list_attention.remove(currentselectedItem);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Compares the dialed number with the number the adapter last stored. On a match it sets
	 * mCallPhoneFlag and clears that number, so one call triggers one feedback dialog.
	 */
	class BroadcastReceiverMgr extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "[Broadcast]" + action);
			if (action.equals("android.intent.action.NEW_OUTGOING_CALL")){
			    String outPhoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			    if(outPhoneNumber.equals(adapter.getCallPhone())){
			    	mCallPhoneFlag = true;
			    	adapter.setCallPhoneNull();
			    }
			}
		}
	}
}
