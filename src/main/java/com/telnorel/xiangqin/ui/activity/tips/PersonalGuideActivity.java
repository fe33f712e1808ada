/*
 * Final step of the sign-up guide. It collects a name and the user's own sex, posts them to the
 * server with the choices stored by earlier steps, then trades the returned credentials for an
 * access token. The confirm button stays disabled until the name is non-empty and a sex radio
 * button is checked. A click saves both values to UserConfigPreference, shows a waiting dialog
 * with a 15 s timeout and starts the upload. The response handler stores the account fields and
 * calls requestAccessToken with handler, whose MSG_REQUEST_TOKEN_SUCCESS case saves the token and
 * brings SelectionGenusActivity back with the guide marked complete.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.im.core.DataConstance;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalGuideActivity extends Activity implements ConnectURL.RequestURL,ConnectURL.Action,CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	public static final String TAG = "PersonalGuideActivity";
	private EditText etName;
	private RadioButton female;  
	private RadioButton male;
	private Button comfirmed;
	private ProgressDialog mWaittingDialog;
	/**
	 * Built while the activity is constructed on the main thread, so both the timeout and the
	 * token reply run there and can dismiss the dialog and start activities directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_REQUEST_TIMEOUT:
				// The timeout only closes the dialog and leaves the request running. A token that
				// arrives later still goes through the success case below: removeMessages does
				// nothing, dismiss acts on a hidden dialog, and sign-in completes.
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				break;
			// access token received
			case RequestInterface.MSG_REQUEST_TOKEN_SUCCESS:
				// Cancels the pending 15 s timeout, and closes the dialog now that login succeeded.
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
				mWaittingDialog.dismiss();
				UserConfigPreference preference = UserConfigPreference.getInstance(PersonalGuideActivity.this);
				// msg.obj carries the token, and its toString() is what gets stored; the login
				// flag is set before the next screen opens.
				preference.saveAccesstoken(msg.obj.toString());
				preference.saveIsLogin(true);
				startGuideActivity();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * These three come from the extras SelectionAvatarActivity passes; each stays null if the
	 * activity is started without extras.
	 */
	private String verificationCode;
	private String mobile;
	/**
	 * Path of the cropped avatar image, or null when the user skipped that step.
	 */
	private String avatar;
	/**
	 * Private message code for the timeout; it must differ from MSG_REQUEST_TOKEN_SUCCESS, the code
	 * the token reply arrives with.
	 */
	private static final int WHAT_REQUEST_TIMEOUT = 0xCCF1;
	/**
	 * 15000 ms after a confirm click, WHAT_REQUEST_TIMEOUT closes the dialog if no token has
	 * arrived.
	 */
	private static final int REQUEST_TIME_OUT = 15*1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			verificationCode = bundle.getString("verificationCode");
			mobile = bundle.getString("mobile");
			avatar = bundle.getString("avatar");
		}
		setContentView(R.layout.activity_personnal_guide);
		((TextView)findViewById(R.id.title)).setText(R.string.personal_info_guide);
		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView setting = (TextView)findViewById(R.id.setting);
		setting.setVisibility(View.INVISIBLE);
		
		comfirmed = (Button)findViewById(R.id.btn_sure);
		comfirmed.setOnClickListener(this);
		// Starts disabled; the text watcher and the radio listener below turn it on.
		comfirmed.setEnabled(false);
		
		etName = (EditText)findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Both conditions must hold: a name such as "Li" with no sex checked keeps the
				// button off, and clearing the name turns it off again even with a sex checked.
				if(s.length()>0 && (PersonalGuideActivity.this.male.isChecked() || female.isChecked())){
					comfirmed.setEnabled(true);
				}else{
					comfirmed.setEnabled(false);
				}
			}
		});
		// The radio buttons are looked up after the watcher is attached; the watcher reads male
		// and female only on a text change, by which time onCreate has assigned them.
		male = (RadioButton)findViewById(R.id.genus_male);
		male.setOnCheckedChangeListener(this);
		female = (RadioButton)findViewById(R.id.genus_female);
		female.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The preferences are written first because submitUserinfo reads sex and surname back
			// from UserConfigPreference, not from the views.
			saveGenusInfo();
			requestLoading();
			break;
		case R.id.back:
			finish();
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This listener only enables the button and still requires a name; turning it off when the
		// text is cleared is left to the text watcher.
		if(isChecked && etName.getEditableText().length()>0){
			comfirmed.setEnabled(true);
		}
	}
	public void saveGenusInfo(){
		UserConfigPreference preference = UserConfigPreference.getInstance(PersonalGuideActivity.this);
		preference.saveSurname(etName.getText().toString());
		// 1 = male, 2 = female
		preference.saveSex(male.isChecked()?1:2);
	}
	private void requestLoading(){
		// The dialog is built on the first click and reused on later ones, so the token case can
		// always dismiss a non-null dialog.
		if (mWaittingDialog == null) {
			mWaittingDialog = new ProgressDialog(this);
			mWaittingDialog.setMessage(getResources().getString(R.string.loading_info));
		}
		// The timeout is posted before the dialog shows and the upload starts, so it also covers a
		// request that never answers; a token success removes every pending timeout.
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		mWaittingDialog.show();
		try {
			submitUserinfo(verificationCode);
		} catch (UnsupportedEncodingException e) {
			// The StringBody constructors declare this exception; if it is thrown, nothing is sent
			// and the dialog stays up until the timeout closes it.
			e.printStackTrace();
		}
	}
	private void submitUserinfo(String verifycode) throws UnsupportedEncodingException {
		// With no avatar path, or a path whose file does not exist, the form-encoded branch below
		// is taken and avatar is sent as an empty value.
		File file = null;
		if(avatar != null)
			file=new File(avatar);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		final Request request = new Request(Request.METHOD.POST,"/User/authorizeServlet");
		UserConfigPreference ufpreference = UserConfigPreference.getInstance(PersonalGuideActivity.this);
		// The multipart branch sends the same fields as the form branch, plus the image as a file
		// part; only surname is given an explicit UTF-8 charset, and the other parts use
		// StringBody's default.
		if(file!=null && file.exists()){
			MultipartEntity mpEntity = new MultipartEntity();  
			mpEntity.addPart("action", new StringBody("submitUserinfo")); 
			mpEntity.addPart("verifyCode", new StringBody(verifycode));
			mpEntity.addPart("mobile", new StringBody(mobile));
			mpEntity.addPart("sex", new StringBody(String.valueOf(ufpreference.getSex())));
			mpEntity.addPart("childsex", new StringBody(String.valueOf(ufpreference.getChildsex())));
			mpEntity.addPart("surname", new StringBody(ufpreference.getSurname(),Charset.forName("UTF-8")));
			mpEntity.addPart("avatar", new FileBody(file));
			mpEntity.addPart("provinceid", new StringBody(String.valueOf(ufpreference.getProvinceid())));
			mpEntity.addPart("cityid", new StringBody(String.valueOf(ufpreference.getCityid())));
			mpEntity.addPart("districtid", new StringBody(String.valueOf(ufpreference.getDistrictid())));
			mpEntity.addPart("devicetype", new StringBody("android"));
			// Joins two stored values as "channelId|userId"; for example, channel 123 and user 456
			// give "123|456".
			mpEntity.addPart("baidu_userid", new StringBody(new StringBuilder(String.valueOf(ufpreference.getBaiduChannelId())).append("|").append(ufpreference.getBaiduUserId()).toString()));
			request.setMultipart(mpEntity);
		}else{
			params.add(new BasicNameValuePair("action", "submitUserinfo"));
			params.add(new BasicNameValuePair("verifyCode", verifycode));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("sex", String.valueOf(ufpreference.getSex())));
			params.add(new BasicNameValuePair("childsex", String.valueOf(ufpreference.getChildsex())));
			params.add(new BasicNameValuePair("surname", ufpreference.getSurname()));
			params.add(new BasicNameValuePair("avatar", ""));
			params.add(new BasicNameValuePair("provinceid", String.valueOf(ufpreference.getProvinceid())));
			params.add(new BasicNameValuePair("cityid", String.valueOf(ufpreference.getCityid())));
			params.add(new BasicNameValuePair("districtid", String.valueOf(ufpreference.getDistrictid())));
			params.add(new BasicNameValuePair("devicetype", "android"));
			params.add(new BasicNameValuePair("baidu_userid", new StringBuilder(String.valueOf(ufpreference.getBaiduChannelId())).append("|").append(ufpreference.getBaiduUserId()).toString()));
			request.setmPostParams(params);
		}
		// The onPostExecute override receives the server reply as text once the task for this
		// request finishes.
		new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Nothing is done unless status is 1. Otherwise, or when a data field is missing
				// and JSONException is thrown, the dialog closes only when the timeout fires.
				if(request.parseJsonReturnInt("status") == 1){
					JSONObject object;
					try {
						object = new JSONObject(result);
						JSONObject data = object.getJSONObject("data");
						String uid = data.getString("uid");
						String passwrod = data.getString("password");
						String subaccountid = data.getString("subAccountid");
						String subtoken = data.getString("subToken");
						String voipaccount = data.getString("voipAccount");
						String voippwd = data.getString("voipPwd");
						
						UserConfigPreference preference = UserConfigPreference.getInstance(PersonalGuideActivity.this);
						// The ids go into static holders (Request's UID and DataConstance) for
						// immediate use, and into preferences for later launches.
						Request.setUID(uid);
						DataConstance.USERID = subaccountid;
						DataConstance.VOIPACCOUNT = voipaccount;
						DataConstance.VOIPPWD = voippwd;
						
						preference.saveUid(uid);
						preference.savePassword(passwrod);
						preference.saveSubAccountid(subaccountid);
						preference.saveSubToken(subtoken);
						preference.saveVoipAccount(voipaccount);
						preference.saveVoipPwd(voippwd);
						preference.saveMobile(mobile);
						// The token comes back on handler as MSG_REQUEST_TOKEN_SUCCESS, which saves
						// it and advances the guide.
						RequestInterface.requestAccessToken(handler,mobile,passwrod);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		}.execute(request);
	}
	private void startGuideActivity(){
		// The static flag tells SelectionGenusActivity, when it restarts, to move on to profile
		// editing and finish.
		SelectionGenusActivity.setCompletedGuide(true);
		Intent intent = new Intent(PersonalGuideActivity.this,SelectionGenusActivity.class);
		startActivity(intent);
	}
}
