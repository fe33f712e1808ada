/*
 * Shows a web page under a title, both taken from the launching intent, and falls back to the
 * built-in asset page and a disclaimer heading when the intent gives none. The caller's parentTag
 * extra decides whether a share bar appears. Its WeChat button sends a webpage card built from the
 * passed-in person, and its QR button opens a separate activity. Sharing needs the person extra,
 * so the click handler skips it when that extra is absent.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.ui.activity.QRImageActivity;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DisclaimerActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	/**
	 * Default page. onCreate replaces it only when the intent has a non-null "url" extra, and it
	 * must be settled before webview.loadUrl runs.
	 */
	private String loadUrl = "file:///android_asset/tb.html";// 加载url
	/**
	 * Caller marker read from the extras. Only "MineFragment" and "PersonDetailActivity" make the
	 * share bar visible.
	 */
	private String parentTag = null;

	/**
	 * Prefix of the shared link. The encrypted, URL-encoded uid is appended straight after "uid=".
	 */
	private static final String INVITE_HOST = "http://profile.example?uid=";
	private static final String TXTMESSAGE = "来淘亲家，为子女找到完美对象";
	private IWXAPI api;
	private PersonalInfo person;

	private void initWechatConfig() {
		// Called first in onCreate, so api is set before any share click can reach sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWechatConfig();

		String title = null;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			if (bundle.getString("url") != null) {
				loadUrl = bundle.getString("url");
			}
			// Stays null when the extra is missing, and onClick then ignores the WeChat button.
			person = (PersonalInfo) bundle.getSerializable("person");
			parentTag = bundle.getString("parentTag");
		}

		setContentView(R.layout.activity_disclaimer);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (title != null) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("免责声明");
		}

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right = (TextView) findViewById(R.id.setting);
		right.setVisibility(View.GONE);

		LinearLayout shareLayout = (LinearLayout)findViewById(R.id.share_layout);
		TextView wechat = (TextView)findViewById(R.id.wechat_share);
		TextView qrImge = (TextView)findViewById(R.id.er_code);
		
		wechat.setOnClickListener(this);
		qrImge.setOnClickListener(this);
		
		webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(loadUrl);

		// The share bar is only made visible here. When the caller is PersonDetailActivity, the QR
		// entry is hidden, so only WeChat sharing remains.
		if ("MineFragment".equals(parentTag) || "PersonDetailActivity".equals(parentTag)) {
			shareLayout.setVisibility(View.VISIBLE);
			
			if ("PersonDetailActivity".equals(parentTag)) {
				qrImge.setVisibility(View.GONE);
			}
			
		}
	}

	/*********************************************** 微信分享方法的实现 start ***************************************/

	private void inviteThoughtWechat(int scene) {
		// The link carries the DES-encrypted uid, URL-encoded as UTF-8 so characters such as '+',
		// '/' or '=' in the cipher text survive inside the query string.
		WXWebpageObject webpage = new WXWebpageObject();
		try {
			webpage.webpageUrl = INVITE_HOST+ URLEncoder.encode((new DES()).encrypt(person.getBase().getUid()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		WXMediaMessage msg = new WXMediaMessage(webpage);

		// Example: surname 李, sex "1" and childsex "2" give 李先生女儿的相亲名片. Any sex other than "1"
		// picks 女士, and any childsex other than "1" picks 女儿.
		StringBuffer title = new StringBuffer();
		title.append(person.getBase().getSurname());
		if(person.getBase().getSex().equals("1")){
			title.append("先生");
		}else{
			title.append("女士");
		}
		if(person.getBase().getChildsex().equals("1")){
			title.append("儿子");
		}else{
			title.append("女儿");
		}
		title.append("的相亲名片");
		String titleLabel = title.toString();
		title.setLength(0);
		
		msg.title = titleLabel;
		msg.description =TXTMESSAGE;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		// The logo is decoded on every share and turned into the byte array the SDK takes as the
		// card thumbnail.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "webpage" prefix plus the current millis gives each request its own transaction tag.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wechat_share:
			// WXSceneSession sends the card into a chat conversation. Nothing is sent when no
			// person came with the intent.
			if (person != null) inviteThoughtWechat(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.er_code:
			startQRImageActivity();
			break;
		}
	}
	
	private void startQRImageActivity(){
		
		Intent intent = new Intent(this, QRImageActivity.class);
		startActivity(intent);
	}

	private String buildTransaction(String type) {
		// With a null type the tag is just the millisecond count. For example, type "webpage" at
		// 123 ms gives "webpage123".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/*********************************************** 微信分享方法的实现 end ***************************************/
}
