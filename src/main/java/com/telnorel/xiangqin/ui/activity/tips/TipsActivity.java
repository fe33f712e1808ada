/*
 * Shows a sequence of tip pages, each a TipsFragment swapped into the tips container, and then
 * sends the user on. onCreate shows page 0, and each NextEvent callback from a fragment shows the
 * page after it. A static guest flag, set from outside through setIsguest, makes the next onStart
 * open MainActivity2 and close this screen. A successful result for request 52380 sends a
 * registered user to MainActivity2 and anyone else to SelectionGenusActivity, passing the code and
 * mobile along.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.fragment.TipsFragment;

public class TipsActivity extends FragmentActivity implements TipsFragment.OnClickNextListener{
	
	private FragmentManager fgManager;
	public static final String TAG = "TipsActivity";
	
	/**
	 * Static so it can be set before this activity exists; onStart clears it so the jump happens
	 * once.
	 */
	private static boolean isguest = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		transcationFragmentCommit(0);
	}
	
	/**
	 * Replace rather than add, so the container holds only the current page's fragment;
	 * NextEvent(1) shows page 2.
	 */
	private void transcationFragmentCommit(int pageNum){
		fgManager = getSupportFragmentManager();
		FragmentTransaction tran = fgManager.beginTransaction();
		tran.replace(R.id.tips, TipsFragment.create(pageNum)).commit();
	}

	@Override
	public void NextEvent(int page) {
		transcationFragmentCommit(page+1);
	}

	@Override
	protected void onStart() {
		if (isguest) {
			isguest = false;
			startMainActivity();
			finish();
		}
		super.onStart();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK closes this screen whatever the request code; only 52380 also starts a
		// next screen, and its data intent must be non-null because its extras are read.
		if(resultCode == RESULT_OK){
			if(requestCode == 52380){
				boolean isRegistered = data.getBooleanExtra("isRegistered", false);
				String verificationCode = data.getStringExtra("verificationCode");
				String mobile = data.getStringExtra("mobile");
				startNextActivity(isRegistered, verificationCode, mobile);
			}
			finish();
		}
	}
	
	private void startMainActivity(){
		Intent intent = new Intent(TipsActivity.this, MainActivity2.class);
		startActivity(intent);
	}
	
	private void startGuideActivity(String verificationCode,String mobile){
		Intent intent = new Intent(TipsActivity.this,SelectionGenusActivity.class);
		Bundle args = new Bundle();
		args.putString("verificationCode", verificationCode);
		args.putString("mobile", mobile);
		intent.putExtras(args);
		startActivity(intent);
	}
	
	private void startNextActivity(boolean isRegistered,String verificationCode,String mobile){
		if (isRegistered) {
			startMainActivity();
		} else {
			startGuideActivity(verificationCode, mobile);
		}
	}
	
	public static void setIsguest(boolean is) {
		isguest = is;
	}
}
