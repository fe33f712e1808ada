/*
 * First step of the guide: the user picks a child sex, which is stored and then carried into
 * SelectionCityActivity with the guest flag, verification code and mobile number. The static
 * isCompletedGuide flag is how the last step reports back: later activities set it and start this
 * class. When this activity restarts with the flag set, it clears the flag and opens
 * PersonalBaseInfoEditActivity for a signed-up user or marks TipsActivity as a guest. It then
 * finishes.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.ui.activity.edit.PersonalBaseInfoEditActivity;

public class SelectionGenusActivity extends Activity implements ConnectURL.RequestURL,ConnectURL.Action,View.OnClickListener{
	public static final String TAG = "PersonalGuideActivity";
	private String verificationCode;
	private String mobile;
	/**
	 * Static so that other activities can set it without a reference to this instance; it is
	 * cleared after one use.
	 */
	private static boolean isCompletedGuide = false;
	private boolean isguest = false;

	public static void setCompletedGuide(boolean isCompletedGuide) {
		SelectionGenusActivity.isCompletedGuide = isCompletedGuide;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(isCompletedGuide){
			// Cleared first so that a later restart does not repeat the hand-off.
			isCompletedGuide = false;
			if(!isguest){
				gotoPersonalEditActivity();
			}else{
				TipsActivity.setIsguest(true);
			}
			finish();
		}
	}
	
	private void gotoPersonalEditActivity(){
		Intent intent = new Intent();
		intent.setClass(this, PersonalBaseInfoEditActivity.class);
		// parent_tag carries TAG, whose text is "PersonalGuideActivity", so the edit screen
		// receives that name.
		intent.putExtra("parent_tag", TAG);
		startActivity(intent);
	}
	
	/**
	 * This instance, assigned in onCreate.
	 */
	Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isguest = bundle.getBoolean("isguest");
			verificationCode = bundle.getString("verificationCode");
			mobile = bundle.getString("mobile");
		}
		setContentView(R.layout.activity_selection);
		((TextView)findViewById(R.id.title)).setText(R.string.selection_gender_title);
		TextView back = (TextView)findViewById(R.id.back);
		TextView setting = (TextView)findViewById(R.id.setting);
		setting.setVisibility(View.INVISIBLE);
		Button girl = (Button)findViewById(R.id.find_girl);
		Button boy = (Button)findViewById(R.id.find_boy);
		Button skip = (Button)findViewById(R.id.find_skip);
		
		back.setOnClickListener(this);
		girl.setOnClickListener(this);
		boy.setOnClickListener(this);
		// With skip hidden, a choice is required to move on.
		skip.setVisibility(View.GONE);
	}
	
	/**
	 * Stores 1 from find_girl or 2 from find_boy; PersonalGuideActivity later sends this value as
	 * childsex.
	 */
	public void saveChildGenusInfo(final int childsex){
		UserConfigPreference preference = UserConfigPreference.getInstance(SelectionGenusActivity.this);
		preference.saveChildsex(childsex);
	}
	
	private void gotoNextActivity(){
		Intent intent = new Intent(SelectionGenusActivity.this,SelectionCityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isguest", isguest);
		bundle.putString("verificationCode", verificationCode);
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.find_girl:
			saveChildGenusInfo(1);
			gotoNextActivity();
			break;
		case R.id.find_boy:
			saveChildGenusInfo(2);
			gotoNextActivity();
			break;
		case R.id.back:
			finish();
		default:
			break;
		}
	}
}
