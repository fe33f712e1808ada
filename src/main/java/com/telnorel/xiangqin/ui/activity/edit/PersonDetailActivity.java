/*
 * Shows another user's profile in a fragment, with a bottom tab bar that opens the person's
 * shareable card page, follows the person, or offers to call their number. The follow flags from
 * the launching bundle decide which dialogs appear, and network results come back through the
 * handler, which updates gz_flag, the activity result and the middle tab's label. An outgoing-call
 * receiver sets a static flag when the dialed number matches the shown profile's mobile, and
 * onResume then asks whether to keep following. The fragment is committed at the end of onCreate,
 * and every later action reads the profile from it.
 */
package com.telnorel.xiangqin.ui.activity.edit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.player.GuidevoicePlayer;
import com.telnorel.xiangqin.preference.ConnectParentNumPreference;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.tips.DisclaimerActivity;
import com.telnorel.xiangqin.ui.fragment.PersonDetailFragment;
import com.telnorel.xiangqin.util.DES;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 处理用户关注，显示用户资料和微名片 主界面入口
 */
public class PersonDetailActivity extends FragmentActivity implements
		ConnectURL.RequestURL, RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "PersonDetailActivity";

	/**
	 * Internal handler code that resets the bar to the not-followed look: it checks the left tab
	 * and restores the follow label. It is also sent directly when a follow is declined or
	 * refused.
	 */
	public static final int WHAT_CANSEL_ATTENTION = 52372;

	private PersonalInfo person = null;
	private PersonDetailFragment fragment;

	/**
	 * Follow flags from the bundle, where 1 means set. gz_flag is also changed by handler results,
	 * and calling is offered only when both flags are 1.
	 */
	private int gz_flag = 0;
	private int bgz_flag = 0;
	/**
	 * Number dialed from the call dialog. It comes from the bundle, not from the loaded profile,
	 * so it stays "" when the bundle lacks it.
	 */
	private String mobile = "";
	private String uid;
	/**
	 * Static so the receiver's result survives until onResume. It is set when an outgoing call
	 * matches the profile's mobile and cleared when the feedback dialog is shown.
	 */
	public static boolean mCallPhoneFlag = false;
	private BroadcastReceiverMgr mBroadcastReceiver;

	// 帮助引导布局
	private ImageButton fabBtn;
	private RelativeLayout guidelayer;

	private RadioGroup rdGroup;
	private RadioButton rdButtonLft;
	private RadioButton rdButtonMdl;
	private RadioButton rdButtonRght;

	private boolean isHitBottomLabel = false;
	private Button connect_parent;
	/**
	 * Set just before the handler checks the left tab itself, so onCheckedChanged swallows that
	 * one check instead of opening the card page.
	 */
	private boolean isUsrCanselAttentionOpration = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the bundle is missing, person and uid stay null and both flags stay 0.
		Bundle bundle = getIntent().getBundleExtra("bundle_person");
		if (bundle != null) {
			person = (PersonalInfo) bundle.getSerializable("person");
			uid = bundle.getString("uid");
			gz_flag = bundle.getInt("gz_flag", 0); // 是否已经关注，0为未关注，1为已关注
			bgz_flag = bundle.getInt("bgz_flag", 0); // 是否是被关注的
			mobile = bundle.getString("mobile", ""); // 被关注的手机
			isHitBottomLabel = bundle.getBoolean("hide_tab_bottom", false);
		}
		setContentView(R.layout.activity_person_detail);

		rdGroup = (RadioGroup) findViewById(R.id.tab_bottom_layout);
		rdButtonLft = (RadioButton) findViewById(R.id.tab_rb_1);
		rdButtonMdl = (RadioButton) findViewById(R.id.tab_rb_2);
		rdButtonRght = (RadioButton) findViewById(R.id.tab_rb_3);

		/** 维持按钮在当前条目的状态已关注还是未关注 **/
		if (Request.getUID().equals(uid)) {
			/** 用户自己的直接隐藏底部布局 **/
			rdGroup.setVisibility(View.GONE);
		} else {
			// For another user's profile, an already-followed entry starts with the middle tab
			// checked and showing the followed label. This runs before the listener is attached
			// below, so it sends no follow request.
			if (gz_flag == 1) {
				rdButtonMdl.setText(getResources()
						.getString(R.string.attention_flag));
				rdButtonMdl.setChecked(true);
			}
		}

		rdGroup.setOnCheckedChangeListener(this);

		connect_parent = (Button) findViewById(R.id.connect_parent);
		connect_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling needs a mutual follow: the viewer follows (gz_flag) and is followed back
				// (bgz_flag). Otherwise only a failure notice appears, which is the same rule the
				// right tab uses.
				if (gz_flag == 1 && bgz_flag == 1) {
					showConnectParentDailog();
				} else {
					showConnectParentFailDailog();
				}
			}
		});

		guidelayer = (RelativeLayout) findViewById(R.id.mengban);
		fabBtn = (ImageButton) findViewById(R.id.fab_button);
		fabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The help button toggles. A hidden overlay is shown with its voice guide, and a
				// visible one has its voice stopped, its icon reset and is hidden.
				if (guidelayer.getVisibility() == View.GONE) {
					initGuideLayer();
				} else {
					GuidevoicePlayer.cancelGuidevoice();
					fabBtn.setBackgroundResource(R.drawable.sound_help_off);
					guidelayer.setVisibility(View.GONE);
				}
			}
		});

		/** 是否需要隐藏底部 **/

		if (isHitBottomLabel) {
			// The "hide_tab_bottom" flag hides the bar even for other users' profiles.
			rdGroup.setVisibility(View.GONE);
		}
		mBroadcastReceiver = new BroadcastReceiverMgr();

		IntentFilter filter = new IntentFilter();

		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");

		// Maximum priority places this receiver early among the receivers of the ordered
		// outgoing-call broadcast.
		filter.setPriority(Integer.MAX_VALUE);

		// Paired with unregisterReceiver in onDestroy. Removing either side leaks the receiver or
		// throws on unregister.
		registerReceiver(mBroadcastReceiver, filter);
		// The fragment is created here, and the tab handlers, dialogs and receiver all read the
		// profile through fragment.getPerson().
		initTransalteFragmentCommit();

	}

	private void initTransalteFragmentCommit() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transcation = fm.beginTransaction();
		// The fragment gets the bundle's person and uid. getPerson() can still return null, which
		// callers report as a network error.
		fragment = new PersonDetailFragment(person, uid);
		transcation.replace(R.id.fragment, fragment);
		transcation.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed at once, so one matched call produces exactly one feedback dialog.
		if (mCallPhoneFlag) {
			mCallPhoneFlag = false;
			showFeedBackDailog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	class BroadcastReceiverMgr extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

				String outPhoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
				PersonalInfo person = fragment.getPerson();
				if (person != null) {
					// Only a call to the displayed person's own mobile counts. Other outgoing
					// calls leave the flag unchanged.
					if (outPhoneNumber.equals(person.getBase().getMobile())) {
						mCallPhoneFlag = true;
					}
				}

			}

		}

	}

	private void sendIntentToCall(String Mobile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// ACTION_CALL places the call directly instead of opening the dialer. The number is
		// appended to "tel:" without escaping.
		intent.setData(Uri.parse("tel:" + Mobile));
		startActivity(intent);
	}

	private void showConnectParentDailog() {
		// The message is a newline, then the surname with a title, then the mobile. Sex "2" gets
		// the female title, and any other value gets the male one.
		String username = "\n";

		final PersonalInfo person = fragment.getPerson();
		if (person == null) {
			Toast.makeText(this,
					getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG).show();
		} else {
			if (person.getBase().getSex().equals("2")) {
				username += person.getBase().getSurname() + "女士" + "\n"
						+ person.getBase().getMobile();
			} else {
				username += person.getBase().getSurname() + "先生" + "\n"
						+ person.getBase().getMobile();
			}

			new AlertDialog.Builder(this, R.style.myDialogTheme)
					.setMessage(
							getResources().getString(R.string.call_notice_info,
									username))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Records a contact for the person's uid before dialing. The
									// dialed number is the bundle's mobile, not the one shown in
									// the message.
									ConnectParentNumPreference preference = ConnectParentNumPreference
											.getInstance(PersonDetailActivity.this);
									preference.saveConnectNumByUid(person
											.getBase().getUid());
									sendIntentToCall(mobile);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		}

	}

	private void showConnectParentFailDailog() {
		new AlertDialog.Builder(this, R.style.myDialogTheme)
				.setMessage(
						getResources()
								.getString(R.string.connect_parent_fail))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	public void showFeedBackDailog() {

		// The positive button sends a cancel-follow request, and its outcome reaches the handler
		// as a success or fail message.
		final PersonalInfo person = fragment.getPerson();

		new AlertDialog.Builder(this, R.style.myDialogTheme)
				.setMessage("刚才通话感觉如何，是否继续保持联系？")
				.setPositiveButton("取消关注",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RequestInterface.requestCancelAttention(
										handler, person.getBase().getUid());
							}
						})
				.setNegativeButton("保持联系",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	public Button getConnectParent() {
		return connect_parent;
	}

	public RelativeLayout getGuidelayer() {
		return guidelayer;
	}

	/**
	 * Starts the voice guide, shows the overlay, then lets the fragment add its own guide parts.
	 * The help button's toggle hides the overlay again.
	 */
	public void initGuideLayer() {
		GuidevoicePlayer.callGuidevoice(PersonDetailActivity.this,
				R.raw.yuyinyindaohou);
		fabBtn.setBackgroundResource(R.drawable.sound_help_on);
		guidelayer.setVisibility(View.VISIBLE);

		fragment.initDetailGuideLayer();
	}

	/**
	 * Request result codes copied into constants so the handler's switch can use them as case
	 * labels.
	 */
	private static final int WHAT_ATTENTION = RequestInterface.MSG_ATTENTION_SUCCESS; // 关注成功
	private static final int WHAT_ATTENTION_ERROR = RequestInterface.MSG_ATTENTION_FAIL; // 关注失败

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On follow success, sets the flag, shows the followed label and reports RESULT_OK to
			// the caller.
			case WHAT_ATTENTION:
				gz_flag = 1;
				rdButtonMdl.setText(getResources().getString(
						R.string.attention_flag));
				setResult(RESULT_OK, null);
				Toast.makeText(PersonDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				break;
			// On cancel success, clears the flag, reports RESULT_CANCELED, then posts
			// WHAT_CANSEL_ATTENTION so the bar reset runs as its own message.
			case RequestInterface.MSG_CANCEL_ATTENTION_SUCCESS: // 反馈框里取消关注
				gz_flag = 0;
				setResult(RESULT_CANCELED, null);
				Toast.makeText(PersonDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				sendEmptyMessage(WHAT_CANSEL_ATTENTION);
				break;
			case RequestInterface.MSG_CANCEL_ATTENTION_FAIL:
				Toast.makeText(PersonDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_ATTENTION_ERROR:
				Toast.makeText(PersonDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();

			// Marks the coming left-tab check as internal, then checks it, which unchecks the
			// middle tab within the group, and restores the follow label.
			case WHAT_CANSEL_ATTENTION:
				isUsrCanselAttentionOpration = true;
				rdButtonLft.setChecked(true);
				rdButtonMdl.setText(getResources().getString(
						R.string.btn_label_attention));
				break;
			default:
				break;
			}
		}
	};

	// 弹出重新关注确认窗口
	private void showDailog(final String uid) {
		new AlertDialog.Builder(this, R.style.myDialogTheme)
				.setMessage("该用户曾经关注过，是否重新关注")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Re-follows through the same request path, and the result is
								// handled by the handler's follow cases.
								RequestInterface.requestAttention(handler, uid);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining resets the bar so the middle tab does not stay checked
								// without a follow.
								handler.sendEmptyMessage(WHAT_CANSEL_ATTENTION);
							}
						}).create().show();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Without a loaded profile, every tab is refused: an error toast is shown and the button
		// just checked is unchecked again.
		PersonalInfo person = fragment.getPerson();
		if (person == null) {
			Toast.makeText(this,
					getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG).show();
			((RadioButton) findViewById(checkedId)).setChecked(false);
			return;
		}
		switch (checkedId) {
		case R.id.tab_rb_1:
			// The left tab acts as a button. It is unchecked right away so it can be pressed
			// again.
			rdButtonLft.setChecked(false);
			/** 当用户主动取消关注，则不开启新页面 **/
			if(isUsrCanselAttentionOpration){
				isUsrCanselAttentionOpration = false;
			}else{
				try {
					startDisclaimerActivity(person);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		
			break;
		case R.id.tab_rb_2:
			// The middle tab acts only when not yet following. When gz_flag is 1 it just returns
			// and stays checked.
			if (gz_flag != 1) {
				/** 进入用户属于完美用户情况 **/
				if (!UserConfigPreference.getInstance(this)
						.getFirstInputPersonInfo()) {
					// A value of 1 or more asks to confirm a re-follow first. Anything lower
					// requests the follow at once.
					if (person.getBase().getIsBeforeAttention() >= 1) { // 已不再好友列表且曾经关注过
						showDailog(person.getBase().getUid());
					} else { // 之前没有关注过
						RequestInterface.requestAttention(handler, person
								.getBase().getUid());
						return;
					}
				} else {
					handler.sendEmptyMessage(WHAT_CANSEL_ATTENTION);
					Toast.makeText(this, "资料填写完整后，才能关注", Toast.LENGTH_LONG)
							.show();
				}
			}
			return;
		case R.id.tab_rb_3:
			// The right tab is also unchecked at once, so it behaves as a button.
			rdButtonRght.setChecked(false);
			if (gz_flag == 1 && bgz_flag == 1) {
				showConnectParentDailog();
			} else {
				showConnectParentFailDailog();
			}
			// The left and right cases reach the check after the switch, which re-checks the
			// middle tab when gz_flag is 1. The middle case returns before it.
			break;

		default:
			break;
		}
		/** 检测按钮状态，保持用户已点击过关注的状态 **/
		if (gz_flag == 1) {
			/** 这里采用直接更改RadioButton的显示状态 **/
			rdButtonMdl.setChecked(true);
		}
	}

	private void startDisclaimerActivity(PersonalInfo person)
			throws UnsupportedEncodingException {

		Intent intent = new Intent(this, DisclaimerActivity.class);
		Bundle bundle = new Bundle();
		// The card URL carries the uid encrypted with the app's DES helper and URL-encoded as
		// UTF-8. The encoding exception propagates to onCheckedChanged, which only prints it.
		bundle.putString(
				"url",
				"http://profile.example/share.php?uid="
						+ URLEncoder.encode(new DES().encrypt(person
								.getBase().getUid()), "UTF-8"));
		bundle.putString("title",
				getResources().getString(R.string.mine_card));
		bundle.putSerializable("person", person);
		bundle.putString("parentTag", "PersonDetailActivity");
		intent.putExtras(bundle);
		startActivity(intent);

	}
}
