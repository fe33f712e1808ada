/*
 * Hosts four tab activities (home, conversation list, attention, mine) in a TabHost, switched by a
 * RadioGroup, and floats a count badge over the tab bar. onCreate initialises the ECDeviceKit SDK
 * with the stored uid, builds the tabs, wires the radio listener, and registers a receiver whose
 * broadcast repositions and refreshes the badge. onDestroy undoes the receiver and the SDK setup.
 * Every tab but home requires Request.isLogin; without it the login screen opens and the radio
 * falls back to home. Two static flags, set before this activity is created, pick the tab it opens
 * on.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.im.core.SDKCoreHelper;
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.tab.AttentionActivity;
import com.telnorel.xiangqin.ui.activity.tab.HomeActivity;
import com.telnorel.xiangqin.ui.activity.tab.MineActivity;
import com.telnorel.xiangqin.ui.activity.tips.LoginActivity;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.preference.ContactPreference;
import com.yuntongxun.kitsdk.ui.ECConversationListActivity;

import java.lang.reflect.Field;

public class MainActivity2 extends TabActivity {
	/**
	 * Broadcasting this action makes initNoticeIconLocalXY reposition and recount the badge.
	 */
	public static final String ACTION_UPDATE_USERINFO = "com.telnorel.xiangqin.ACTION_UPDATE_USERINFO";
	/**
	 * reStartShowInterface reads these once per creation and clears the one it acts on. If both
	 * are set, the mine tab wins and the attention flag stays set.
	 */
	private static boolean isGotoMineFragment = false;
	private static boolean isGotoAttentionFragment = false;
	
	private Button gzNum;
	private TabHost mTabHost;
	private RadioGroup mTabRg;
	private RadioButton mMine;

	/**
	 * Returns the radio button with id tab_rb_3, which selects the "third" (attention) tab, not
	 * the mine tab.
	 */
	public RadioButton getmMine() {
		return mMine;
	}

	public static void setGotoMineFragment(boolean isGotoMineFragment) {
		MainActivity2.isGotoMineFragment = isGotoMineFragment;
	}

	public static void setGotoAttentionFragment(boolean isGotoAttentionFragment) {
		MainActivity2.isGotoAttentionFragment = isGotoAttentionFragment;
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy pairs this with logout and unInitial.
		ECDeviceKit.init(UserConfigPreference.getInstance(this).getUid(), getApplicationContext(), SDKCoreHelper.getInstance());

		// Android requires requestWindowFeature to come before setContentView and throws
		// otherwise.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home2);
		mMine = (RadioButton) findViewById(R.id.tab_rb_3);
		gzNum = (Button) findViewById(R.id.gz_num);

		// initTab must run before initView, because the listener and reStartShowInterface both
		// call into mTabHost.
		initTab();
		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_USERINFO);
		// Unregistered in onDestroy, so the receiver lives exactly as long as this activity.
		registerReceiver(updateUserInfoReceiver, intentFilter);

		RequestInterface.requestAttentionNum();
	}

	private void initView() {
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Checking a button from code also lands here, through showTabChecked or
						// the fallback group.check calls. Only the conversation tab gives the
						// badge the alternate drawable and red text; every other tab restores
						// white text.
						switch (checkedId) {
						case R.id.tab_rb_1:
							MobclickAgent.onEvent(MainActivity2.this, "index");

							// setCurrentTabByTag already selects index 0, so the setCurrentTab
							// call repeats the same selection.
							mTabHost.setCurrentTabByTag("first");
							mTabHost.setCurrentTab(0);
							if (gzNum != null) {
								gzNum.setBackgroundResource(R.drawable.notice_num_drawable);
								gzNum.setTextColor(getResources().getColor(
										R.color.color_white));
							}
							
							break;
						case R.id.tab_rb_2:
							MobclickAgent.onEvent(MainActivity2.this, "conversation");
							
							if (Request.isLogin) {
								mTabHost.setCurrentTabByTag("second");
								mTabHost.setCurrentTab(1);
								if (gzNum != null) {
									gzNum.setBackgroundResource(R.drawable.notice_num_drawable2);
									gzNum.setTextColor(getResources()
											.getColor(R.color.selected_red));
								}
							} else {
								// The user is not logged in, so the login screen opens.
								// Re-checking the home button re-enters this listener with
								// tab_rb_1, which shows the home tab.
								startLoginActivity();
								group.check(R.id.tab_rb_1);
							}
							break;
						case R.id.tab_rb_3:
							MobclickAgent.onEvent(MainActivity2.this, "guanzhu");
							
							if (Request.isLogin) {
								mTabHost.setCurrentTabByTag("third");
								mTabHost.setCurrentTab(2);
								if (gzNum != null) {
									gzNum.setBackgroundResource(R.drawable.notice_num_drawable);
									gzNum.setTextColor(getResources()
											.getColor(R.color.color_white));
								}
							} else {
								startLoginActivity();
								group.check(R.id.tab_rb_1);
							}

							break;
						case R.id.tab_rb_4: // 我的
							MobclickAgent.onEvent(MainActivity2.this, "mine");

							if (Request.isLogin) {
								mTabHost.setCurrentTabByTag("four");
								mTabHost.setCurrentTab(3);
								if (gzNum != null) {
									gzNum.setBackgroundResource(R.drawable.notice_num_drawable);
									gzNum.setTextColor(getResources().getColor(R.color.color_white));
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
		// Runs after the listener is set, so checking a button here also applies the login check
		// and the badge styling.
		this.reStartShowInterface();
	}

	private void reStartShowInterface() {

		if (isGotoMineFragment) {
			gotoTagMineFragment();
		} else if (isGotoAttentionFragment) {
			gotoTagAttentionFragment();
		}

	}

	/**
	 * Clears the flag first, then shows index 3 and checks tab_rb_4. If the user is not logged in,
	 * the listener then opens login and switches back to home.
	 */
	public void gotoTagMineFragment() {
		isGotoMineFragment = false;
		mTabHost.setCurrentTab(3);
		showTabChecked(mTabRg, 3);
	}

	private void gotoTagAttentionFragment() {
		isGotoAttentionFragment = false;
		mTabHost.setCurrentTab(2);
		showTabChecked(mTabRg, 2);
	}

	/**
	 * Maps tab index 0..3 to its radio id; any other value leaves the group unchanged.
	 */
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
		case 3:
			group.check(R.id.tab_rb_4);
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void initTab() {
		mTabHost = getTabHost();

		// 通过反射修改 TabHost 的私有字段 mCurrentTab，添加完所有 tab 后再改回
		Field mCurrentTab = null;
		// In Android's TabHost, addTab auto-selects tab 0 only while this field is -1. Setting it
		// to -2 keeps any tab activity from starting while the tabs are added.
		try {
			mCurrentTab = mTabHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			mCurrentTab.setInt(mTabHost, -2);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		Intent intentHome = new Intent(this, HomeActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("first").setIndicator("first")
				.setContent(intentHome));

		Intent intentConversation = new Intent(this,
				ECConversationListActivity.class);
		// The stored avatar url is passed to the conversation list only when it is non-null.
		String mineavatarurl = ContactPreference.getInstancee(this)
				.getAvatarUrl();
		if (mineavatarurl != null) {
			intentConversation.putExtra("mineavatarurl", mineavatarurl);
		}
		mTabHost.addTab(mTabHost.newTabSpec("second").setIndicator("second")
				.setContent(intentConversation));

		Intent intentAttention = new Intent(this, AttentionActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("third").setIndicator("third")
				.setContent(intentAttention));

		Intent intentMine = new Intent(this, MineActivity.class);

		mTabHost.addTab(mTabHost.newTabSpec("four").setIndicator("four")
				.setContent(intentMine));

		try {
			// With the field at 1, selecting index 0 below counts as a real change, so TabHost
			// launches and shows the home tab.
			mCurrentTab.setInt(mTabHost, 1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mTabHost.setCurrentTabByTag("first");
		mTabHost.setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		// Teardown order is guide voice, then receiver, then SDK logout, with unInitial last.
		GuidevoicePlayer.cancelGuidevoice();
		this.unregisterReceiver(updateUserInfoReceiver);
		ECDeviceKit.logout(SDKCoreHelper.getInstance());
		ECDeviceKit.unInitial();

		super.onDestroy();
	}

	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Positions the badge from screen metrics. For example, with heightPixels 1920, dip2Px(50) =
	 * 150 and a 72 px status bar, Y is 1698; with widthPixels 1080 and dip2Px(10) = 30, X is 570.
	 */
	private void initNoticeIconLocalXY() {
		int statusBarHeight = TaoQinjiaApplication.getStatusBarHeight(this);
		float iY = TaoQinjiaApplication.getDpMetrics().heightPixels
				- TaoQinjiaApplication.dip2Px(50) - statusBarHeight;
		float iX1 = (TaoQinjiaApplication.getDpMetrics().widthPixels / 2)
				+ TaoQinjiaApplication.dip2Px(10);

		gzNum.setX(iX1);
		gzNum.setY(iY);

		UserConfigPreference uc = UserConfigPreference.getInstance(this);

		// The badge is hidden, but still takes layout space, when both counts are zero or less.
		// Counts of 3 and 2 show "5".
		if ((uc.getAttentionMeNum() <= 0)
				&& (uc.getAttentionEachOtherNum() <= 0)) {
			gzNum.setVisibility(View.INVISIBLE);
		} else {
			gzNum.setText("" + (uc.getAttentionMeNum() + uc.getAttentionEachOtherNum()));
			gzNum.setVisibility(View.VISIBLE);
		}
	}
}
