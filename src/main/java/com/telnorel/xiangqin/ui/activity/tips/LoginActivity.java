/*
 * Runs a phone-plus-SMS-code login. An 11-digit number that matches the prefix pattern enables the
 * send button, which posts the number, starts a 60-second countdown and stores the server's
 * encrypted code and registered flag. On login, the typed code is compared with that stored code
 * after decrypting it on the device. An unregistered number returns to the caller with the number
 * and code. A registered one submits user info, saves the returned credentials, gets an access
 * token through the shared handler, then fetches and caches profile fields before finishing. A
 * 15-second delayed message closes the wait dialog if that chain stalls.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.entity.Requirement;
import com.telnorel.xiangqin.im.core.DataConstance;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.util.DES;
import com.yuntongxun.kitsdk.preference.ContactPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面，获取验证码，获取用户信息，新用户创建用户信息后，更新用户信息或者配置信息
 */
public class LoginActivity extends Activity implements ConnectURL.RequestURL, ConnectURL.Action {

	private EditText phone;
	private EditText captch;
	private TextView item;
	private Button sendmsm;
	private Button login;
	private TextView msm_send_success;

	/**
	 * Countdown that locks the send button. It is created in onCreate and cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * True from the first tick until onFinish. While it is set, both send-button styling methods
	 * do nothing, so the text watchers can't re-enable the button mid-countdown.
	 */
	private boolean isTickRun = false;
	private String verificationCode;
	/**
	 * Captured when the send button is pressed, not at login. Later edits to the phone field don't
	 * reach submitUserinfo or the result intent.
	 */
	private String mobile;
	/**
	 * Encrypted code from the last successful getVerificationCode response. It stays null until a
	 * response with status 1 arrives, and loginRequest decrypts it.
	 */
	private String verifyCode;

	private static final int WHAT_REQUEST_TIMEOUT = 52465;
	private static final int REQUEST_TIME_OUT = 15000;
	/**
	 * Static, so the flag from the last code request outlives this activity instance and can be
	 * read through isRegistered().
	 */
	static boolean isRegistered = false;
	Context mContext;

	/**
	 * Message whose obj carries a code. The handler writes that code into the code field and
	 * starts the login chain.
	 */
	private static final int WHAT_GET_MSM_VERIFY = 52466;
	private ProgressDialog mWaittingDialog;

	public static boolean isRegistered() {
		return isRegistered;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;

		// 验证码倒计时类
		time = new TimeCount(60000, 1000);

		// 标题
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.fast_login);

		// 返回键
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right = (TextView) findViewById(R.id.setting);
		right.setVisibility(View.GONE);

		msm_send_success = (TextView) findViewById(R.id.msm_send_success);

		// 手机号
		phone = (EditText) findViewById(R.id.phone_num);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers apply the same rule. Send is enabled while the number is valid,
				// and login only when the number is valid and the code field starts with four
				// digits.
				if (s.length() == 11 && isMobileNO(s.toString())) {
					btSendmsmSetBackgroundFg();
					// captch is assigned after this watcher is registered, which is why it is
					// null-checked.
					if (captch != null) {
						if (isAllNO(captch.getText().toString())) {
							btLoginSetBackgroundFg();
						} else {
							btLoginSetBackgroundBg();
						}
					} else {
						btLoginSetBackgroundBg();
					}

				} else {
					btSendmsmSetBackgroundBg();
					btLoginSetBackgroundBg();
				}
			}
		});

		// 验证码
		captch = (EditText) findViewById(R.id.captch);
		captch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (phone != null) {
					if (phone.getText().length() == 11 && isMobileNO(phone.getText().toString())) {
						btSendmsmSetBackgroundFg();
						if(isAllNO(s.toString())){
							btLoginSetBackgroundFg();
						}else{
							btLoginSetBackgroundBg();
						}
					} else {
						btLoginSetBackgroundBg();
						btSendmsmSetBackgroundBg();
					}
				} else {
					btLoginSetBackgroundBg();
					btSendmsmSetBackgroundBg();
				}
			}
		});

		// 获取验证码按钮
		sendmsm = (Button) findViewById(R.id.btn_send);
		sendmsm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsmToRegisterPhone();
			}
		});

		// login按钮
		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoading();
			}
		});
		// Both buttons start disabled until a watcher sees a valid number.
		login.setClickable(false);
		sendmsm.setClickable(false);

		// 服务条款
		item = (TextView) findViewById(R.id.item);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startDisclaimerActivity();
			}
		});
	}

	/**
	 * 发送验证码到注册用的手机
	 */
	private void sendMsmToRegisterPhone() {

		// The number is fixed here and reused by the later requests.
		mobile = phone.getText().toString();
		getVerificationCode(mobile);
	}

	private void requestLoading() {

		// 处理，显示等待
		if (mWaittingDialog == null) {
			mWaittingDialog = new ProgressDialog(this);
			mWaittingDialog.setMessage(getResources().getString(R.string.loading_info));
		}
		// Scheduled before the request. Each success path removes it; otherwise it closes the
		// dialog after 15000 ms.
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		mWaittingDialog.show();

		loginRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 网络请求
	 * 
	 */
	private void loginRequest() {

		// 验证验证码,不发送验证码到后台验证
		verificationCode = captch.getText().toString();
		try {
			// Exceptions thrown here, for example from decryption, are only printed. The dialog
			// then stays up until the timeout message closes it.
			if (verificationCode.equals((new DES()).decrypt(verifyCode))) {
				// For registered users the dialog and timeout stay active; the token step and
				// getUserInfo clear them later.
				if (isRegistered) {
					submitUserinfo(verificationCode);
				} else {
					handler.removeMessages(WHAT_REQUEST_TIMEOUT);
					// 处理，取消等待
					if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}

					// An unregistered number finishes at once, handing the typed code, the number
					// and the flag back through the result intent.
					startNextActivity(verificationCode);
				}
			} else {
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
				mWaittingDialog.dismiss();
				Toast.makeText(this, "验证码输入不正确！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机号是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Three-digit prefix plus eight digits, 11 in all. "13912345678" matches through 13[0-9].
		// "15412345678" fails because 15 and 18 exclude a 4, and "14612345678" fails because 14
		// allows only 5 or 7.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[^4,\\D])|(14[5,7])|(17[0,6-8]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 判断是否是4个数字
	 * 
	 * @param num
	 * @return
	 */
	public static boolean isAllNO(String num) {
		// Only the first four characters must be digits and anything may follow. "1234" and
		// "1234ab" pass, while "123" and "a1234" fail.
		Pattern p = Pattern.compile("^\\d{4}.*");
		Matcher m = p.matcher(num);
		return m.matches();
	}

	private void btSendmsmSetBackgroundFg() {
		if (!isTickRun) {
			sendmsm.setClickable(true);
			sendmsm.setBackgroundResource(R.drawable.btn_red_drawable);
			sendmsm.setTextColor(getResources().getColor(R.color.selected_red));
		}

	}

	private void btSendmsmSetBackgroundBg() {
		if (!isTickRun) {
			sendmsm.setClickable(false);
			sendmsm.setBackgroundResource(R.drawable.btn_gray_drawable);
			sendmsm.setTextColor(getResources().getColor(android.R.color.white));
		}

	}

	private void btLoginSetBackgroundFg() {
		login.setClickable(true);
		login.setBackgroundResource(R.drawable.btn_bg_rectangle_red_4radius);
		login.setTextColor(getResources().getColor(R.color.color_white));
	}

	private void btLoginSetBackgroundBg() {
		login.setClickable(false);
		login.setBackgroundResource(R.drawable.btn_gray_drawable);
		login.setTextColor(getResources().getColor(R.color.color_white));
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 *            手机号
	 */
	private void getVerificationCode(String mobile) {
		Request request = new Request(Request.METHOD.POST, "/User/authorizeServlet");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getVerificationCode"));
		params.add(new BasicNameValuePair("mobile", mobile));
		request.setmPostParams(params);

		// The countdown starts as soon as the request is sent, whatever the response turns out to
		// be.
		time.start();

		new HttpReqTask() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Only status 1 updates state. Any other status leaves verifyCode and isRegistered
				// at their earlier values.
				if (request.parseJsonReturnInt("status") == 1) {
					if (msm_send_success.getVisibility() == View.GONE)
						msm_send_success.setVisibility(View.VISIBLE);
					Toast.makeText(LoginActivity.this, R.string.send_verificationcode, Toast.LENGTH_SHORT).show();

					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						verifyCode = data.getString("verifyCode");
						// Only the string "1" counts as registered; any other value gives false.
						isRegistered = data.getString("isRegistered").equals("1");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(request);
	}

	/**
	 * server got the verify code from client, check it is or not the same to
	 * server's, then bind accesstoken to client
	 * 
	 * @param verifycode
	 */
	private void submitUserinfo(String verifycode) {
		Request request = new Request(Request.METHOD.POST, "/User/authorizeServlet");

		UserConfigPreference usCf = UserConfigPreference.getInstance(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "submitUserinfo"));
		params.add(new BasicNameValuePair("verifyCode", verifycode));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("devicetype", "android"));
		// Push identity sent as channel id and user id joined by '|'.
		params.add(new BasicNameValuePair("baidu_userid", usCf.getBaiduChannelId() + "|" + usCf.getBaiduUserId()));
		request.setmPostParams(params);

		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (request.parseJsonReturnInt("status") == 1) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						String uid = data.getString("uid");
						String passwrod = data.getString("password");
						String subaccountid = data.getString("subAccountid");
						String subtoken = data.getString("subToken");
						String voipaccount = data.getString("voipAccount");
						String voippwd = data.getString("voipPwd");

						UserConfigPreference preference = UserConfigPreference.getInstance(LoginActivity.this);
						// Must run before the token arrives, because getUserInfo reads the id back
						// through Request.getUID().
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
						
						// The password and number are also stored in the chat kit's own
						// preferences, alongside UserConfigPreference.
						ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).savePassword(passwrod);
						ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).saveMobile(mobile);
						
						// Reports back to this activity's handler. Success arrives as
						// MSG_REQUEST_TOKEN_SUCCESS, with the token in msg.obj.
						RequestInterface.requestAccessToken(handler, mobile, passwrod);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute(request);
	}

	/**
	 * 发了短信后，显示60秒后才能再发
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Cleared before the check below, because btSendmsmSetBackgroundFg does nothing while
			// the flag is true.
			isTickRun = false;
			sendmsm.setText(R.string.get_captch);
			// 判断是不是还是手机格式
			if (phone.getText().length() == 11 && isMobileNO(phone.getText().toString())) {
				btSendmsmSetBackgroundFg();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Runs before isTickRun is set, so the first tick can still disable the button. Later
			// ticks leave it alone because the flag is then true.
			btSendmsmSetBackgroundBg();
			isTickRun = true;
			// For example, 42000 ms left shows 稍后（42）秒.
			sendmsm.setText("稍后（" + millisUntilFinished / 1000 + "）秒");
		}
	}

	// 处理获取验证码相关的msg
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Bound to the thread that builds the activity, so all three cases run there and can touch
		// views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_REQUEST_TIMEOUT:
				// 处理，取消等待
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				break;
			case RequestInterface.MSG_REQUEST_TOKEN_SUCCESS:
				// 获取到accesstoken
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
				UserConfigPreference preference = UserConfigPreference.getInstance(mContext);
				preference.saveAccesstoken(msg.obj.toString());
				preference.saveIsLogin(true);

				// 登录后，在更新用户信息
				getUserInfo();
				break;
			case WHAT_GET_MSM_VERIFY:
				captch.setText(msg.obj.toString());
				// Fills the code field, which makes the watcher restyle login, and then runs the
				// same path as pressing the login button.
				requestLoading();
				break;
			}
		}
	};

	/**
	 * Sets RESULT_OK with the registration flag, number and code, then finishes. When called from
	 * getUserInfo, the code is null.
	 */
	private void startNextActivity(String verificationCode) {

		Intent intent = new Intent();
		intent.putExtra("isRegistered", isRegistered);
		intent.putExtra("mobile", mobile);
		intent.putExtra("verificationCode", verificationCode);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void startDisclaimerActivity() {
		Intent intent = new Intent(LoginActivity.this, DisclaimerActivity.class);
		startActivity(intent);
	}

	private void getUserInfo() {

		Request request = new Request(Request.METHOD.POST, "/User/getUserInfoServlet");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", Request.getUID()));
		params.add(new BasicNameValuePair("browse", "0"));
		request.setmPostParams(params);

		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 处理，取消等待
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}

				int status = request.parseJsonReturnInt("status");
				try {
					if (status == 1) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject jsonBase = data.getJSONObject("base");
						JSONObject jsonReq = null;
						// requirement is optional; without it, PersonalInfo is built with a null
						// requirement.
						if (!data.isNull("requirement")) {
							jsonReq = data.getJSONObject("requirement");
						}

						Base base = Base.parseDataFromJson(jsonBase);
						Requirement requirement = null;
						if (jsonReq != null) {
							requirement = Requirement.parseDataFromJson(jsonReq);
						}

						PersonalInfo person = new PersonalInfo(base, requirement);

						UserConfigPreference ufpreference = UserConfigPreference.getInstance(LoginActivity.this);
						ufpreference.saveSurname(person.getBase().getSurname());

						// Only "1" or "2" are stored as given; any other value saves 1. The same
						// rule applies to child sex below.
						if (person.getBase().getSex().equals("1") || person.getBase().getSex().equals("2")) {
							ufpreference.saveSex(Integer.valueOf(person.getBase().getSex()));
						} else {
							ufpreference.saveSex(1);
						}
						// Region ids are saved only when non-null, non-empty and not "0";
						// otherwise earlier stored values remain.
						if(person.getBase().getProvinceid()!=null && !person.getBase().getProvinceid().isEmpty() && !person.getBase().getProvinceid().equals("0")){
							ufpreference.saveProvinceid(Integer.valueOf(person.getBase().getProvinceid()));
						}
						if(person.getBase().getCityid()!=null && !person.getBase().getCityid().isEmpty() && !person.getBase().getCityid().equals("0")){
							ufpreference.saveCityid(Integer.valueOf(person.getBase().getCityid()));
						}
						if(person.getBase().getDistrictid()!=null && !person.getBase().getDistrictid().isEmpty() && !person.getBase().getDistrictid().equals("0")){
							ufpreference.saveDistrictid(Integer.valueOf(person.getBase().getDistrictid()));
						}
						
						if (person.getBase().getChildsex().equals("1") || person.getBase().getChildsex().equals("2")) {
							ufpreference.saveChildsex(Integer.valueOf(person.getBase().getChildsex()));
						} else {
							ufpreference.saveChildsex(1);
						}
						
						// A non-empty avatar URL replaces the stored one, and an empty or missing
						// one clears it.
						if (person.getBase().getAvatar() != null && !person.getBase().getAvatar().equals("")) {
							ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).setAvatarUrl(person.getBase().getAvatar());
						} else {
							ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).clearAvatarUrl();
						}
						
						// If any listed field is empty, or is "0" for the first five, the
						// first-input flag is saved as true. Nothing here sets it back to false.
						if (person.getBase().getHeight().equals("")||person.getBase().getHeight().equals("0")
								|| person.getBase().getBirthday().equals("")||person.getBase().getBirthday().equals("0")
								|| person.getBase().getAddressid().equals("")||person.getBase().getAddressid().equals("0")
								|| person.getBase().getOriginid().equals("")||person.getBase().getOriginid().equals("0") 
								|| person.getBase().getSalary().equals("")||person.getBase().getSalary().equals("0")
								|| person.getBase().getHousing().equals("")
								|| person.getBase().getEducation().equals("")
								|| person.getBase().getCompany().equals("")
								|| person.getBase().getOccupation().equals("")
								|| person.getBase().getMarriage().equals("")) {
							
							UserConfigPreference.getInstance(LoginActivity.this).saveIsFirstInputPersonInfo(true);
						}
						
						// Reached only on status 1. The activity finishes with RESULT_OK even when
						// the profile is incomplete.
						startNextActivity(null);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute(request);
	}
}
