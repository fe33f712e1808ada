/*
 * Shows the signed-in user's own profile summary on the "mine" tab and routes taps on its menu
 * rows to other screens. When the view is created it shows a waiting dialog, queues a 15-second
 * timeout message on its handler, and posts the user's uid to the user-info endpoint. The async
 * callback parses the JSON into a PersonalInfo kept in the person field, then redraws the avatar,
 * the occupation and the colored uid label. The person field is shared by the network callback,
 * the detail-screen result and the click handlers, which pass it on to other activities. Results
 * from the settings and detail screens come back through onActivityResult, keyed by request code.
 */
package com.telnorel.xiangqin.ui.fragment;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telnorel.xiangqin.ui.activity.CourseActivity;
import com.telnorel.xiangqin.ui.activity.NoticeActivity;
import com.telnorel.xiangqin.ui.activity.SettingActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.tips.DisclaimerActivity;
import com.telnorel.xiangqin.ui.activity.tips.TipsActivity;
import com.telnorel.xiangqin.ui.dialog.WechatTuiguangDialog;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息界面
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
		ConnectURL.RequestURL, ConnectURL.Action {
	public static final String TAG = "MineFragment";
	/**
	 * Null until the user-info request succeeds or the detail screen returns a result; refreshView
	 * and startPeopleDetailActivity both check for null.
	 */
	private PersonalInfo person = null;// 自己的对象

	/**
	 * Request code for the settings screen; onActivityResult matches it to open the tips screen
	 * and finish the host activity.
	 */
	private static final int SETTING_REQUEST_CODE = 0xFFB2;

	private ImageView pUsricon;// 头像
	private TextView pOccupation;// 职业
	private TextView pSurid;// 擎家号

	private Context context;

	/**
	 * Message code the handler uses to dismiss the waiting dialog if the request has not returned
	 * within REQUEST_TIME_OUT milliseconds.
	 */
	private static final int WHAT_REQUEST_TIMEOUT = 0xFFC1;
	private static final int REQUEST_TIME_OUT = 15000; // 请求超时

	private ProgressDialog mWaittingDialog;
	private WechatTuiguangDialog wechatDialog;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// context must be set before initData, because the network callback's refreshView reads
		// resources through it.
		context = getActivity();
		initData();
		// Inflated with a null root, so the XML root's layout params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.mine_fragment, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.tab_mine);
		TextView back = (TextView) view.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		TextView selectionFind = (TextView) view.findViewById(R.id.setting);
		selectionFind.setVisibility(View.GONE);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		pUsricon = (ImageView) view.findViewById(R.id.user_icon);
		pOccupation = (TextView) view.findViewById(R.id.occupation);
		pSurid = (TextView) view.findViewById(R.id.uid);
		LinearLayout editInfoLayout = (LinearLayout) view
				.findViewById(R.id.edit_info_layout);
		editInfoLayout.setOnClickListener(this);
		LinearLayout mineCard = (LinearLayout) view
				.findViewById(R.id.mine_card_layout);
		mineCard.setOnClickListener(this);
		LinearLayout mineInvate = (LinearLayout) view
				.findViewById(R.id.mine_invate_layout);
		mineInvate.setOnClickListener(this);
		LinearLayout mineNotice = (LinearLayout) view
				.findViewById(R.id.mine_notice_layout);
		mineNotice.setOnClickListener(this);
		LinearLayout mineTeach = (LinearLayout) view
				.findViewById(R.id.mine_teach_layout);
		mineTeach.setOnClickListener(this);
		LinearLayout mineSetting = (LinearLayout) view
				.findViewById(R.id.mine_setting_layout);
		mineSetting.setOnClickListener(this);
		LinearLayout mineConnect = (LinearLayout) view
				.findViewById(R.id.mine_connect_layout);
		mineConnect.setOnClickListener(this);
	}

	/**
	 * Shared by every instance; the male placeholder covers loading, empty and failed URIs, and
	 * the rounded displayer gets a 40dp radius converted to pixels when the class loads.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_male)
			.showImageForEmptyUri(R.drawable.user_male)
			.showImageOnFail(R.drawable.user_male).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer((int) TaoQinjiaApplication.dip2Px(40))) // 传入圆角半径
			.build();

	/**
	 * 加载图片
	 * 
	 * @param view
	 *            imageView
	 * @param url
	 * */
	private void loadingImage(ImageView view, String url) {
		// The stored avatar path is turned into a full URL by ConnectURL.getImageUrl before the
		// loader fetches it, with memory and disk caching per options.
		ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(url), view, options);
		if (view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * 微信分享给好友界面
	 */
	public void wechatShare() {
		// The dialog is created once and reused on later taps.
		if (wechatDialog == null) {
			wechatDialog = new WechatTuiguangDialog();
		}
		wechatDialog.show(getActivity().getSupportFragmentManager(), "wechat");
	}

	/**
	 * 刷新界面信息
	 */
	private void refreshView() {
		if (person != null) {
			// 头像
			if (person.getBase().getAvatar() != null
					&& !person.getBase().getAvatar().equals("")) {
				loadingImage(pUsricon, person.getBase().getAvatar());
			}
			// 职业
			pOccupation.setText(person.getBase().getOccupation());
			// 擎家号
			SpannableStringBuilder spannableStr = new SpannableStringBuilder();
			spannableStr.append(context.getResources().getString(
					R.string.qinjia_num)
					+ "\b");
			// colorIndex marks where the label ends; for example, a 4-character label plus the
			// appended character gives colorIndex 5, so characters 0–4 are painted gray.
			int colorIndex = spannableStr.length();
			spannableStr.append("" + person.getBase().getUid());
			spannableStr.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.txt_color_gray)), 0, colorIndex,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // 第一段,colorIndex:right-open,colorIndex中字符起始序号为0
			// The uid part, from colorIndex to the end, is painted red; with a 6-digit uid and
			// colorIndex 5 that covers positions 5–10.
			spannableStr.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.selected_red)), colorIndex,
					spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			pSurid.setText(spannableStr);
		}
	}

	/**
	 * 加载用户信息
	 */
	private void initData() {
		// The dialog is created lazily and reused if initData runs again.
		if (mWaittingDialog == null) {
			mWaittingDialog = new ProgressDialog(getActivity());
			mWaittingDialog.setMessage(getResources().getString(
					R.string.loading_info));
		}
		// The timeout is queued before the dialog shows, so the dialog is dismissed after 15000 ms
		// even if no response arrives.
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, REQUEST_TIME_OUT);
		mWaittingDialog.show();
		// 获取服务端数据
		getDataFromServlet();
	}

	@Override
	public void onClick(View v) {
		// Each row id wired in initView maps to one action; any other id is ignored.
		switch (v.getId()) {
		case R.id.edit_info_layout:// 编辑个人信息
			startPeopleDetailActivity(person);
			break;
		case R.id.mine_card_layout:// 我的名片
			try {
				// An encoding failure is only printed, and no screen opens.
				startDisclaimerActivity();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.mine_invate_layout:// 介绍好友
			wechatShare();
			break;
		case R.id.mine_notice_layout:// 平台通告
			startNoticeActivity();
			break;
		case R.id.mine_teach_layout:// 擎家讲堂
			startCourseActivity();
			break;
		case R.id.mine_setting_layout:// 设置
			startSettingActivity();
			break;
		case R.id.mine_connect_layout:// 联系擎家
			showConnectTaoqjDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 联系擎家
	 * */
	private void showConnectTaoqjDialog() {
		// The cancel button adds nothing beyond the dialog's default dismissal.
		new AlertDialog.Builder(context, R.style.myDialogTheme)
				.setMessage(R.string.connect_telephone)
				.setPositiveButton(R.string.send_call,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// sendIntentToCall uses ACTION_CALL, which places the call
								// directly instead of opening the dialer and needs the CALL_PHONE
								// permission.
								sendIntentToCall();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create().show();
	}

	/**
	 * 获取服务端数据
	 */
	private void getDataFromServlet() {
		// Posts to the user-info path with the user's own id and browse set to "1".
		final Request request = new Request(Request.METHOD.POST,
				"/User/getUserInfoServlet");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 自己的uid
		params.add(new BasicNameValuePair("id", Request.getUID()));
		params.add(new BasicNameValuePair("browse", "1"));
		request.setmPostParams(params);

		HttpReqTask task = new HttpReqTask() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed before parsing, so it closes whether or not the response
				// is usable.
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				// The status is read through the request object, and the body is then parsed again
				// from result; any status other than 1 leaves person and the view unchanged.
				if (request.parseJsonReturnInt("status") == 1) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject json_data = json.getJSONObject("data");
						JSONObject json_base = json_data.getJSONObject("base");
						JSONObject json_requirement = null;
						// requirement may be JSON null; in that case person is built with a null
						// requirement.
						if (!json_data.isNull("requirement")) {
							json_requirement = json_data
									.getJSONObject("requirement");
						}
						Base base = Base.parseDataFromJson(json_base);
						Requirement requirement = null;
						if (json_requirement != null) {
							requirement = Requirement
									.parseDataFromJson(json_requirement);
						}
						person = new PersonalInfo(base, requirement);
						refreshView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute(request);
	}

	/**
	 * 跳转到个人详情界面
	 * 
	 * @param psrson
	 *            自己的个人信息
	 */
	private void startPeopleDetailActivity(PersonalInfo psrson) {
		// Without a loaded person the user gets the network-error toast instead of the detail
		// screen.
		if (psrson == null
				|| (psrson == null && !NetworkUtil
						.checkNetworkConnection(getActivity()))) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
			Bundle bundle = new Bundle();
			// Both the whole object and selected base fields go into the bundle, which is then
			// wrapped under "bundle_person".
			bundle.putSerializable("person", psrson);
			if (psrson != null) {
				bundle.putString("uid", psrson.getBase().getUid());
				bundle.putInt("gz_flag", psrson.getBase().getGz_flag());
				bundle.putInt("bgz_flag", psrson.getBase().getBgz_flag());
				bundle.putString("mobile", psrson.getBase().getMobile());
				bundle.putString("username", psrson.getBase().getSurname());
			}
			intent.putExtra("bundle_person", bundle);
			// 52380 is the request code onActivityResult matches to read the edited person back.
			startActivityForResult(intent, 52380);
		}
	}

	/**
	 * 直接拨打电话
	 * */
	private void sendIntentToCall() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"
				+ getResources().getString(R.string.connect_telephone)));
		context.startActivity(intent);
	}

	/**
	 * 启动设置界面
	 * */
	private void startSettingActivity() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivityForResult(intent, SETTING_REQUEST_CODE);
	}

	/**
	 * 启动通告界面
	 * */
	private void startNoticeActivity() {
		Intent intent = new Intent(getActivity(), NoticeActivity.class);
		startActivity(intent);
	}

	/**
	 * 启动擎家讲堂界面
	 * */
	private void startCourseActivity() {
		Intent intent = new Intent(getActivity(), CourseActivity.class);
		startActivity(intent);
	}

	/**
	 * 启动帮助界面
	 * */
	private void startTipsActivity() {
		Intent intent = new Intent(getActivity(), TipsActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到个人名片相关
	 * 
	 * @value title 标题
	 * @value url 个人名片地址
	 * @throws UnsupportedEncodingException
	 */
	private void startDisclaimerActivity() throws UnsupportedEncodingException {
		Intent intent = new Intent(getActivity(), DisclaimerActivity.class);
		Bundle bundle = new Bundle();
		UserConfigPreference usrCfg = UserConfigPreference
				.getInstance(getActivity());
		// The uid from preferences is passed through new DES().encrypt and then URL-encoded as
		// UTF-8 so it can sit in the query string; this encode call is what declares
		// UnsupportedEncodingException.
		bundle.putString("url", "http://profile.matchmaker.example?uid="
				+ URLEncoder.encode(new DES().encrypt(usrCfg.getUid()),
						"UTF-8"));
		bundle.putString("title",
				getResources().getString(R.string.mine_card));
		bundle.putSerializable("person", person);
		bundle.putString("parentTag", TAG);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip both branches, but super is still called.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SETTING_REQUEST_CODE) {// 启动帮助界面
				startTipsActivity();
				getActivity().finish();
			} else if (requestCode == 52380) {// 刷新界面
				// Expects the detail screen to return a non-null data intent carrying the edited
				// person under "person"; it replaces the current value and redraws the view.
				person = (PersonalInfo) data.getExtras().getSerializable(
						"person");
				refreshView();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REQUEST_TIMEOUT:
				// Dismisses only if the dialog is still showing, since the network callback may
				// already have closed it.
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				break;
			}
		};
	};

}
