/*
 * Shows the signed-in user's "mine" tab. On creation it shows a waiting dialog and posts a
 * user-info request. A successful reply becomes a PersonalInfo, whose avatar URL is cached and
 * whose avatar, occupation and colored id fill the views. Row clicks open editing, a card page, a
 * share dialog, notices, a course page, settings or a phone call. The shared person field stays
 * null until a reply succeeds or the edit screen returns one, and the edit and card actions read
 * it.
 */
package com.telnorel.xiangqin.ui.activity.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.entity.Requirement;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.BaseActivity;
import com.telnorel.xiangqin.ui.activity.CourseActivity;
import com.telnorel.xiangqin.ui.activity.NoticeActivity;
import com.telnorel.xiangqin.ui.activity.SettingActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.tips.DisclaimerActivity;
import com.telnorel.xiangqin.ui.activity.tips.TipsActivity;
import com.telnorel.xiangqin.ui.dialog.WechatTuiguangDialog;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.NetworkUtil;
import com.yuntongxun.kitsdk.preference.ContactPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity implements View.OnClickListener,
		ConnectURL.RequestURL, ConnectURL.Action {
	/**
	 * Also sent as "parentTag" to the card page, so that page can tell where it was opened from.
	 */
	public static final String TAG = "MineFragment";
	private Context context;

	private ProgressDialog mWaittingDialog;
	/**
	 * After 15 seconds the delayed timeout message closes the waiting dialog. It does not cancel
	 * the request, so a late reply can still fill the views.
	 */
	private static final int REQUEST_TIME_OUT = 15 * 1000;
	private static final int WHAT_REQUEST_TIMEOUT = 0xffc1;
	private static final int SETTING_REQUEST_CODE = 0xff92;

	/**
	 * Shared by every avatar load here: user_male covers the loading, empty-URI and failure cases,
	 * and corners are rounded by 40dp converted to pixels.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_male)
			.showImageForEmptyUri(R.drawable.user_male)
			.showImageOnFail(R.drawable.user_male).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer((int) TaoQinjiaApplication.dip2Px(40)))
			.build();

	// 亲家号
	private TextView pSurid;
	// 当前状态
	private TextView pOccupation;
	private ImageView pUsricon;

	/**
	 * Null until the user-info reply parses, so clicks made before then have no profile to pass
	 * on.
	 */
	private PersonalInfo person = null;
	private WechatTuiguangDialog wechatDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REQUEST_TIMEOUT:
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Starts the request before the views are bound. refreshView depends on initView having
		// run by the time the reply is handled.
		initData();
		View view = LayoutInflater.from(this)
				.inflate(R.layout.mine_fragment, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.tab_mine);
		TextView back = (TextView) view.findViewById(R.id.back);
		// This screen is a tab, so the title bar's back and setting buttons are hidden.
		back.setVisibility(View.GONE);
		TextView selectionFind = (TextView) view.findViewById(R.id.setting);
		selectionFind.setVisibility(View.GONE);
		initView(view);
		setContentView(view);
	}

	private void initView(View contentView) {
		pUsricon = (ImageView) contentView.findViewById(R.id.user_icon);
		pOccupation = (TextView) contentView.findViewById(R.id.occupation);
		pSurid = (TextView) contentView.findViewById(R.id.uid);

		LinearLayout editInfoLayout = (LinearLayout) contentView
				.findViewById(R.id.edit_info_layout);
		editInfoLayout.setOnClickListener(this);
		LinearLayout mineCard = (LinearLayout) contentView
				.findViewById(R.id.mine_card_layout);
		mineCard.setOnClickListener(this);
		LinearLayout mineInvate = (LinearLayout) contentView
				.findViewById(R.id.mine_invate_layout);
		mineInvate.setOnClickListener(this);
		LinearLayout mineNotice = (LinearLayout) contentView
				.findViewById(R.id.mine_notice_layout);
		mineNotice.setOnClickListener(this);
		LinearLayout mineTeach = (LinearLayout) contentView
				.findViewById(R.id.mine_teach_layout);
		mineTeach.setOnClickListener(this);
		LinearLayout mineSetting = (LinearLayout) contentView
				.findViewById(R.id.mine_setting_layout);
		mineSetting.setOnClickListener(this);

		LinearLayout mineConnect = (LinearLayout) contentView
				.findViewById(R.id.mine_connect_layout);
		mineConnect.setOnClickListener(this);

		// Placeholder id text read from preferences; refreshView later replaces it with the
		// two-colored version.
		pSurid.setText("亲家号："
				+ UserConfigPreference.getInstance(this).getUid());
	}

	/**
	 * Turns the stored relative path into a full URL through ConnectURL, and shows the view in
	 * case the layout hides it.
	 */
	private void loadingImage(ImageView view, String path) {
		ImageLoader.getInstance().displayImage(
				ConnectURL.getImageUrl(path), view, options);
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The dialog is created on first use and reused for later shares.
	 */
	public void wechatShare() {
		if (wechatDialog == null) {
			wechatDialog = new WechatTuiguangDialog();
		}
		wechatDialog.show(getSupportFragmentManager(), "wechat");
	}

	/**
	 * Does nothing while person is null. An empty or missing avatar leaves the current image
	 * unchanged instead of clearing it.
	 */
	private void refreshView() {
		if (person == null) {
			return;
		}

		if (person.getBase().getAvatar() != null
				&& !person.getBase().getAvatar().equals("")) {
			loadingImage(pUsricon, person.getBase().getAvatar());
		}
		pOccupation.setText(person.getBase().getOccupation());

		SpannableStringBuilder spannableStr = new SpannableStringBuilder();
		spannableStr.append(
				context.getResources().getString(R.string.qinjia_num) + "\b");
		// colorIndex marks where the label ends. For example, a 3-character label plus "\b" gives
		// 4, so with uid "12345" the label is gray over [0,4) and the number red over [4,9).
		int colorIndex = spannableStr.length();

		spannableStr.append(String.valueOf(person.getBase().getUid()));
		spannableStr.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.txt_color_gray)), 0, colorIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		spannableStr.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.selected_red)), colorIndex,
				spannableStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		pSurid.setText(spannableStr);

	}

	/**
	 * The dialog is built only once, but every call queues another timeout and sends another
	 * request.
	 */
	private void initData() {
		if (mWaittingDialog == null) {
			mWaittingDialog = new ProgressDialog(this);
			mWaittingDialog.setMessage(getResources().getString(
					R.string.loading_info));
		}

		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		mWaittingDialog.show();
		getDataFromServlet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_info_layout:
			startPeopleDetailActivity(person);
			break;
		case R.id.mine_card_layout:
			try {
				startDisclaimerActivity();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.mine_invate_layout:
			wechatShare();
			break;
		case R.id.mine_notice_layout:
			startNoticeActivity();
			break;
		case R.id.mine_teach_layout:
			startCourseActivity();
			break;
		case R.id.mine_setting_layout:
			startSettingActivity();
			break;
		case R.id.mine_connect_layout:
			showConnectTaoqjDialog();
			break;
		}
	}

	/**
	 * The same string resource serves as the dialog message and as the number that
	 * sendIntentToCall dials; cancel only closes the dialog.
	 */
	private void showConnectTaoqjDialog() {
		AlertDialog dlg = new AlertDialog.Builder(context,
				R.style.myDialogTheme)
				.setMessage(R.string.connect_telephone)
				.setPositiveButton(R.string.send_call,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								sendIntentToCall();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create();
		dlg.show();
	}

	private void getDataFromServlet() {
		// Asks for the current user's info, using Request.getUID() as the id and browse set to
		// "1".
		final Request request = new Request(Request.METHOD.POST,
				"/User/getUserInfoServlet");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", Request.getUID()));
		params.add(new BasicNameValuePair("browse", "1"));

		request.setmPostParams(params);

		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Runs for every reply, whatever its status, so the dialog closes even on failure.
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}

				// The status is read through the request object rather than from result, and only
				// status 1 leads to parsing.
				int status = request.parseJsonReturnInt("status");

				try {
					if (status == 1) {
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("data");
						JSONObject jsonBase = data.getJSONObject("base");
						JSONObject jsonReq = null;
						// Requirement is optional: a missing or JSON-null "requirement" leaves req
						// null inside PersonalInfo.
						if (!data.isNull("requirement")) {
							jsonReq = data.getJSONObject("requirement");
						}
						Base base = Base.parseDataFromJson(jsonBase);

						// 保存头像地址
						if (base.getAvatar() != null
								&& !base.getAvatar().equals("")) {
							ContactPreference.getInstancee(MineActivity.this)
									.setAvatarUrl(base.getAvatar());
						} else {
							ContactPreference.getInstancee(MineActivity.this)
									.clearAvatarUrl();
						}

						Requirement req = null;
						if (jsonReq != null) {
							req = Requirement.parseDataFromJson(jsonReq);
						}
						person = new PersonalInfo(base, req);
						refreshView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute(request);
	}

	/**
	 * 启动个人详情编辑页面
	 */
	private void startPeopleDetailActivity(PersonalInfo p) {
		// Needs both a loaded person and a network connection. Either one missing shows the same
		// net_error toast.
		if (p != null && NetworkUtil.checkNetworkConnection(this)) {
			Intent intent = new Intent(this, PersonDetailActivity.class);
			Bundle bundle = new Bundle();
			// Sends the whole profile plus selected base fields as separate extras, all inside the
			// "bundle_person" bundle.
			bundle.putSerializable("person", p);
			if (null != p) {
				bundle.putString("uid", p.getBase().getUid());
				bundle.putInt("gz_flag", p.getBase().getGz_flag());
				bundle.putInt("bgz_flag", p.getBase().getBgz_flag());
				bundle.putString("mobile", p.getBase().getMobile());
				bundle.putString("username", p.getBase().getSurname());
			}
			intent.putExtra("bundle_person", bundle);
			// Request code 52380 is matched in onActivityResult to take back the edited profile.
			startActivityForResult(intent, 52380);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
					.show();
		}
	}

	private void sendIntentToCall() {
		Intent intent = new Intent();
		// ACTION_CALL dials at once instead of opening the dialer, which on Android requires the
		// CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"
				+ this.getResources().getString(R.string.connect_telephone)));
		context.startActivity(intent);
	}

	/**
	 * Uses SETTING_REQUEST_CODE so that a RESULT_OK from settings sends the user to the tips page.
	 */
	private void startSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent, SETTING_REQUEST_CODE);
	}

	private void startNoticeActivity() {
		Intent intent = new Intent(this, NoticeActivity.class);
		startActivity(intent);
	}
	
	private void startCourseActivity() {
		Intent intent = new Intent(this, CourseActivity.class);
		startActivity(intent);
	}

	private void startTipsActivity() {
		Intent intent = new Intent(this, TipsActivity.class);
		startActivity(intent);
	}

	/**
	 * The card page URL carries the uid DES-encrypted and then URL-encoded as UTF-8. The checked
	 * encoding exception goes up to onClick, which logs it.
	 */
	private void startDisclaimerActivity() throws UnsupportedEncodingException {
		Intent intent = new Intent(this, DisclaimerActivity.class);
		Bundle bundle = new Bundle();
		final UserConfigPreference usrCfg = UserConfigPreference.getInstance(this);
		bundle.putString("url", "http://profile.example?uid="
				+ URLEncoder.encode(new DES().encrypt(usrCfg.getUid()),"UTF-8"));
		bundle.putString("title", getResources()
				.getString(R.string.mine_card));
		// Passes the possibly null profile along with the page title and the parent tag.
		bundle.putSerializable("person", person);
		bundle.putString("parentTag", TAG);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Settings returning OK opens tips and closes this
		// screen; the edit screen returning OK replaces person with its "person" extra and
		// redraws.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SETTING_REQUEST_CODE) {
				startTipsActivity();
				finish();
			} else if (requestCode == 52380) {
				person = (PersonalInfo) data.getExtras().getSerializable(
						"person");
				refreshView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
