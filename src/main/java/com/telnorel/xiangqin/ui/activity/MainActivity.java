/*
 * Main screen that hosts three tab fragments in a FragmentTabHost, switched through a RadioGroup
 * whose listener allows the attention and mine tabs only when logged in. Static flags set from
 * elsewhere choose the tab to open on the next create or resume and are cleared once used. A
 * floating button and the back key toggle a voice guide overlay that also asks the current
 * fragment to draw its own guide. A broadcast receiver repositions and refreshes the attention
 * count badge. ECDeviceKit is initialized in onCreate and logged out and released in onDestroy.
 */
package com.telnorel.xiangqin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.im.core.DataConstance;
import com.telnorel.xiangqin.im.core.SDKCoreHelper;
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.tips.LoginActivity;
import com.telnorel.xiangqin.ui.fragment.AttentionFragment;
import com.telnorel.xiangqin.ui.fragment.BaseFragment;
import com.telnorel.xiangqin.ui.fragment.HomeFragment;
import com.telnorel.xiangqin.ui.fragment.MineFragment;
import com.yuntongxun.kitsdk.ECDeviceKit;

public class MainActivity extends FragmentActivity
		implements HomeFragment.OnBackListener {

	private FragmentTabHost mTabHost;
	private ImageButton fabBtn;
	private Button gzNum;
	private RadioGroup mTabRg;
	private RadioButton mMine;
	private RelativeLayout guidelayer;

	/**
	 * Static, so a value set before this activity exists survives until reStartShowInterface
	 * consumes it; if both flags are set, the mine tab wins.
	 */
	private static boolean isGotoMineFragment = false;
	private static boolean isGotoAttentionFragment = false;
	public final static String ACTION_UPDATE_USERINFO = "com.telnorel.xiangqin.ACTION_UPDATE_USERINFO";

	/**
	 * The array order fixes each tab's index and tag: 0 home, 1 attention, 2 mine. showTabChecked,
	 * the radio listener and the gotoTag methods all rely on this order.
	 */
	private static final Class fragments[] = { HomeFragment.class,
			AttentionFragment.class, MineFragment.class };

	public static void setGotoMineFragment(boolean gotoMineFragment) {
		isGotoMineFragment = gotoMineFragment;
	}

	public static void setGotoAttentionFragment(boolean gotoAttentionFragment) {
		isGotoAttentionFragment = gotoAttentionFragment;
	}

	/**
	 * Checking tab_rb_3 fires the radio listener again. Logged in, it re-selects tab 2 and
	 * restyles the badge. Logged out, it opens login and checks tab_rb_1, which switches the host
	 * back to tab 0.
	 */
	public void gotoTagMineFragment() {
		isGotoMineFragment = false;
		mTabHost.setCurrentTab(2);
		showTabChecked(mTabRg, 2);
	}

	private void gotoTagAttentionFragment() {
		isGotoAttentionFragment = false;
		mTabHost.setCurrentTab(1);
		showTabChecked(mTabRg, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialized before the layout is set; undone in onDestroy by logout followed by
		// unInitial.
		ECDeviceKit.init(
				DataConstance.VOIPACCOUNT,
				getApplicationContext(),
				SDKCoreHelper.getInstance());
		setContentView(R.layout.activity_home);
		initView();
		guidelayer = (RelativeLayout) this.findViewById(R.id.mengban);
		mMine = (RadioButton) findViewById(R.id.tab_rb_3);
		gzNum = (Button) findViewById(R.id.gz_num);
		fabBtn = (ImageButton) findViewById(R.id.fab_button);
		fabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 如果不可见
				if (guidelayer.getVisibility() == View.GONE) {
					initGuideLayer();
				} else {// 可见
					GuidevoicePlayer.cancelGuidevoice();
					fabBtn.setBackgroundResource(R.drawable.sound_help_off);
					guidelayer.setVisibility(View.GONE);
				}
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_USERINFO);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(updateUserInfoReceiver, intentFilter);
		RequestInterface.requestAttentionNum();
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tags and indicators are the index strings "0", "1" and "2"; initGuideLayer finds the
			// current fragment by this tag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "")
					.setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_1:
					MobclickAgent.onEvent(MainActivity.this, "index");
					mTabHost.setCurrentTab(0);
					// The badge is white on the home and mine tabs and red on an alternate
					// background on the attention tab. The null check covers changes fired before
					// gzNum is assigned, since initView runs first in onCreate.
					if (gzNum != null) {
						gzNum.setBackgroundResource(R.drawable.notice_num_drawable);
						gzNum.setTextColor(getResources().getColor(
								R.color.color_white));
					}
					break;
				case R.id.tab_rb_2:
					MobclickAgent.onEvent(MainActivity.this, "guanzhu");
					if (Request.isLogin) {
						mTabHost.setCurrentTab(1);
						if (gzNum != null) {
							gzNum.setBackgroundResource(R.drawable.notice_num_drawable2);
							gzNum.setTextColor(getResources().getColor(
									R.color.selected_red));
						}
					} else {
						// Opens login, then checks the home button; that check re-enters this
						// listener through the tab_rb_1 case and shows tab 0.
						startLoginActivity();
						group.check(R.id.tab_rb_1);
					}
					break;
				case R.id.tab_rb_3:
					MobclickAgent.onEvent(MainActivity.this, "mine");
					if (Request.isLogin) {
						mTabHost.setCurrentTab(2);
						if (gzNum != null) {
							gzNum.setBackgroundResource(R.drawable.notice_num_drawable);
							gzNum.setTextColor(getResources().getColor(
									R.color.color_white));
						}
					} else {
						startLoginActivity();
						group.check(R.id.tab_rb_1);
					}
					break;
				default:
					break;
				}
			}
		});

		// Runs only after the tabs and mTabRg exist, because the gotoTag methods use both.
		reStartShowInterface();
	}

	private void reStartShowInterface() {
		if (isGotoMineFragment) {
			gotoTagMineFragment();
		} else if (isGotoAttentionFragment) {
			gotoTagAttentionFragment();
		}
	}

	private void showTabChecked(RadioGroup group, int curentIndex) {
		switch (curentIndex) {
		case 0:
			group.check(R.id.tab_rb_1);
			break;
		case 1:
			group.check(R.id.tab_rb_2);
			break;
		case 2:
			group.check(R.id.tab_rb_3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the guide overlay and stops its voice; the activity
		// closes only when the overlay is already hidden.
		if (guidelayer.getVisibility() == View.VISIBLE) {
			GuidevoicePlayer.cancelGuidevoice();
			fabBtn.setBackgroundResource(R.drawable.sound_help_off);
			guidelayer.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login state is refreshed before reStartShowInterface, so tab gating uses the current
		// value, for example after returning from the login screen.
		Request.setIsLogin(UserConfigPreference.getInstance(this)
				.getIsLogin());
		reStartShowInterface();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void backEvent() {
		// Called by HomeFragment through OnBackListener; here it only shows the toast.
		Toast.makeText(this, "Click again, will exit application", Toast.LENGTH_SHORT).show();
	}
	
	public RelativeLayout getGuidelayer() {
		return guidelayer;
	}

	public RadioButton getmMine() {
		return mMine;
	}

	/**
	 * 初始化指引层
	 */
	public void initGuideLayer() {
		GuidevoicePlayer.callGuidevoice(this,
				R.raw.yuyinyindaohou);
		fabBtn.setBackgroundResource(R.drawable.sound_help_on);
		guidelayer.setVisibility(View.VISIBLE);
		((BaseFragment) getSupportFragmentManager().findFragmentByTag(
				mTabHost.getCurrentTabTag())).initGuideLayer();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onDestroy() {
		GuidevoicePlayer.cancelGuidevoice();
		unregisterReceiver(updateUserInfoReceiver);
		ECDeviceKit.logout(SDKCoreHelper.getInstance());
		ECDeviceKit.unInitial();
		super.onDestroy();
	}

	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	private BroadcastReceiver updateUserInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_UPDATE_USERINFO.equals(action)) {
				initNoticeIconLocalXY();
			}

		}
	};

	private void initNoticeIconLocalXY() {
		// Places the badge above the bottom bar. Example: a height of 1920, dip2Px(50) giving 150
		// and a status bar of 75 give Y = 1695. A width of 1080 (integer-halved to 540) plus
		// dip2Px(10) giving 30 gives X = 570.
		int statusBarHeight = TaoQinjiaApplication
				.getStatusBarHeight(MainActivity.this);
		float iY = TaoQinjiaApplication.getDpMetrics().heightPixels
				- TaoQinjiaApplication.dip2Px(50) - statusBarHeight;
		float iX1 = TaoQinjiaApplication.getDpMetrics().widthPixels / 2
				+ TaoQinjiaApplication.dip2Px(10);
		gzNum.setX(iX1);
		gzNum.setY(iY);

		UserConfigPreference uc = UserConfigPreference
				.getInstance(MainActivity.this);
		// Hidden only when both counts are at most zero; otherwise it shows their sum, e.g. 3 and
		// 0 show "3", and -1 and 2 show "1".
		if (uc.getAttentionMeNum() <= 0 && uc.getAttentionEachOtherNum() <= 0) {
			gzNum.setVisibility(View.INVISIBLE);
		} else {
			gzNum.setText(uc.getAttentionMeNum() + uc.getAttentionEachOtherNum()
					+ "");
			gzNum.setVisibility(View.VISIBLE);
		}
	}

}
