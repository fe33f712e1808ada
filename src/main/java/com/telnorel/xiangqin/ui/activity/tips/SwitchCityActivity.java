/*
 * Alternative city step with its own layout. Tapping the city field opens
 * WheelSelectionCityDialog, and onDeal saves the chosen province and city ids. It then sends a
 * non-guest on to SelectionAvatarActivity with the verification code and mobile number, or marks
 * the guide complete and returns a guest to SelectionGenusActivity. A short toast appears on every
 * selection.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.model.CityModel;
import com.telnorel.xiangqin.model.ProvinceModel;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionCityDialog;

public class SwitchCityActivity extends FragmentActivity implements WheelSelectionCityDialog.WheelSelectionFinishDeal{
	private TextView selectCity;
	private String verificationCode;
	private String mobile;
	private boolean isguest;
	private WheelSelectionCityDialog selectionCityDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isguest = bundle.getBoolean("isguest");
			verificationCode = bundle.getString("verificationCode");
			mobile = bundle.getString("mobile");
		}
		setContentView(R.layout.activity_switch_city);
		selectCity = (TextView)findViewById(R.id.ed_city);
		selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoiceCityDialog();
			}
		});
	}
	private void showChoiceCityDialog() { 
		// Built once with this activity as its listener and reused on later taps.
		if (selectionCityDialog == null) {
			selectionCityDialog = new WheelSelectionCityDialog();
			selectionCityDialog.setTitleTxt("选择城市");
			selectionCityDialog.setDeal(this);
		}
		selectionCityDialog.show(getSupportFragmentManager(), "switchcity");
	}
	@Override
	public void onDeal(ProvinceModel province, CityModel city, int districtIndex) {
		Toast.makeText(SwitchCityActivity.this,"onclick ok",Toast.LENGTH_SHORT).show();
        // Only a full province-and-city pair is stored; with either part null, the earlier saved
        // ids stay.
        if (null != province && null != city) {
        	UserConfigPreference configPreference = UserConfigPreference.getInstance(SwitchCityActivity.this);
        	configPreference.saveProvinceid(Integer.valueOf(province.getId()));
        	configPreference.saveCityid(Integer.valueOf(city.getId()));
        }
        // The flow advances whether or not any ids were saved.
        if(!isguest){
			goToNextActivity();
		}else{
			startGuideActivity();
		}
		
	}
	private void goToNextActivity(){
		Intent intent = new Intent(SwitchCityActivity.this,SelectionAvatarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", verificationCode);
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void startGuideActivity(){
		// Same hand-off as in SelectionCityActivity: the flag must be set before the intent so
		// that onRestart in SelectionGenusActivity acts on it.
		SelectionGenusActivity.setCompletedGuide(true);
		Intent intent = new Intent(SwitchCityActivity.this,SelectionGenusActivity.class);
		startActivity(intent);
	}
}
