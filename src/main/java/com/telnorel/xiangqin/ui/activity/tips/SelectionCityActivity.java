/*
 * Guide step that asks for a province and city through WheelSelectionCityDialog, reusing the
 * shared selection layout with only its first button shown. When the dialog reports a choice,
 * onDeal stores the province and city ids in UserConfigPreference. It then passes the verification
 * code and mobile number on to SelectionAvatarActivity, or, for a guest, marks the guide complete
 * and returns to SelectionGenusActivity. The guest flag and both strings come from the extras
 * SelectionGenusActivity sets.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionCityDialog;

public class SelectionCityActivity extends FragmentActivity implements View.OnClickListener,WheelSelectionCityDialog.WheelSelectionFinishDeal{
	/**
	 * Created on the first click and reused, so repeated clicks show the same dialog with this
	 * activity as its listener.
	 */
	private WheelSelectionCityDialog selectionCityDialog;
	private boolean isguest;
	private String verificationCode;
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isguest = bundle.getBoolean("isguest");
			verificationCode = bundle.getString("verificationCode");
			mobile = bundle.getString("mobile");
		}
		setContentView(R.layout.activity_selection);
		((TextView)findViewById(R.id.title)).setText(R.string.selection_city_title);
		TextView back = (TextView)findViewById(R.id.back);
		TextView setting = (TextView)findViewById(R.id.setting);
		setting.setVisibility(View.INVISIBLE);
		Button girl = (Button)findViewById(R.id.find_girl);
		girl.setText(R.string.selection_city_btn);
		Button boy = (Button)findViewById(R.id.find_boy);
		boy.setVisibility(View.GONE);
		Button skip = (Button)findViewById(R.id.find_skip);
		skip.setVisibility(View.GONE);
		
		back.setOnClickListener(this);
		girl.setOnClickListener(this);
	}
	@Override
	public void onDeal(ProvinceModel province, CityModel city, int districtIndex) {
		UserConfigPreference configPreference = UserConfigPreference.getInstance(SelectionCityActivity.this);
		// Ids are saved only when both parts are present, but the flow advances either way, so a
		// null city keeps whatever ids were stored before.
		if(province != null && city != null){
			configPreference.saveProvinceid(Integer.valueOf(province.getId()));
			configPreference.saveCityid(Integer.valueOf(city.getId()));
		}
		// Guests skip the avatar and personal-info steps entirely.
		if(!isguest){
			goToNextActivity();
		}else{
			startGuideActivity();
		}
		
	}
	private void showChoiceCityDialog() {
		if (selectionCityDialog == null) {
			selectionCityDialog = new WheelSelectionCityDialog();
			selectionCityDialog.setTitleTxt("选择城市");
			selectionCityDialog.setDeal(this);
		}
		// "switchcity" is the fragment tag the dialog is shown under.
		selectionCityDialog.show(getSupportFragmentManager(), "switchcity");
	}
	private void goToNextActivity(){
		Intent intent = new Intent(SelectionCityActivity.this,SelectionAvatarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", verificationCode);
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void startGuideActivity(){
		// Sets the flag that SelectionGenusActivity checks in onRestart before the intent brings
		// that activity forward.
		SelectionGenusActivity.setCompletedGuide(true);
		Intent intent = new Intent(SelectionCityActivity.this,SelectionGenusActivity.class);
		startActivity(intent);
	}
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.find_girl:
	        	showChoiceCityDialog();
	        	break;
	        case R.id.back:
	        	finish();
	        default:
	        	break;
        }
    }
}
