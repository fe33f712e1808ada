/*
 * Shares an invitation to the app through WeChat chat, the WeChat timeline or SMS. Every channel
 * uses the same link: INVITE_HOST followed by the user's uid, DES-encrypted and then URL-encoded.
 * onCreate creates the WeChat API handle before wiring the three buttons, because the WeChat paths
 * in onClick and inviteThoughtWechat use it.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InviteActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned in initWechatConfig from onCreate, so it exists before any share button can be
	 * tapped.
	 */
	private IWXAPI api;
	private static final String TXTMESSAGE = "我在使用【淘亲家】帮孩子找对象呢，你也来试试，太好用了！";
	private static final String INVITE_HOST = "http://app.example?uid=";
	/**
	 * Read once when the activity instance is constructed, so a uid stored later is not seen until
	 * a new instance is created.
	 */
	String uid = UserConfigPreference.getInstance(
			TaoQinjiaApplication.getsContext()).getUid();

	private void initWechatConfig() {
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		initWechatConfig();
		((TextView) findViewById(R.id.title)).setText(R.string.invite_title);
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.setting).setVisibility(View.GONE);

		RadioButton sendto_friend = (RadioButton) findViewById(R.id.sendto_friend);
		RadioButton sendto_circle = (RadioButton) findViewById(R.id.sendto_circle);
		RadioButton sendto_msm = (RadioButton) findViewById(R.id.sendto_msm);

		sendto_friend.setOnClickListener(this);
		sendto_circle.setOnClickListener(this);
		sendto_msm.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sendto_friend:
			inviteThoughtWechat(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.sendto_circle:
			// minimum WeChat API level that supports sharing to the timeline
			if (api.getWXAppSupportAPI() >= 553779201) {
				inviteThoughtWechat(SendMessageToWX.Req.WXSceneTimeline);
			} else {
				inviteThoughtWechat(SendMessageToWX.Req.WXSceneSession);
			}
			break;
		case R.id.sendto_msm:
			inviteFromMsm();
			break;
		}
	}

	private void inviteThoughtWechat(int scence) {
		// make share real object
		WXWebpageObject webpage = new WXWebpageObject();
		try {
			// The encrypted uid is URL-encoded so it stays intact as the value of the uid query
			// parameter.
			webpage.webpageUrl = INVITE_HOST
					+ URLEncoder.encode(new DES().encrypt(uid), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);

		// Timeline shares carry the invite text as the title with no description; chat shares get
		// the app name as title and the text as description.
		if (scence == SendMessageToWX.Req.WXSceneTimeline) {
			msg.title = TXTMESSAGE;
		} else {
			msg.title = "淘亲家";
			msg.description = TXTMESSAGE;
		}

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is the type plus the current millis, e.g. "webpage" at 12345 gives
		// "webpage12345".
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scence;
		api.sendReq(req);

	}

	/**
	 * 手机邀请
	 */
	private void inviteFromMsm() {
		// ACTION_VIEW with the mms-sms type opens a message compose screen with sms_body prefilled
		// and no recipient, leaving the user to choose one.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		try {
			sendIntent.putExtra("sms_body", TXTMESSAGE + " " + INVITE_HOST
					+ URLEncoder.encode(new DES().encrypt(uid), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	private String buildTransaction(final String type) {
		// A null type yields the bare timestamp, e.g. "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
