/*
 * A bottom dialog with buttons that share an invite: to a WeChat chat, to the WeChat timeline, or
 * by text message. Each share link is built the same way, the invite prefix followed by the
 * current user's id, first DES-encrypted and then URL-encoded. onStart creates the WeChat API
 * object that the click handler needs and lays the window out at full width along the bottom. Any
 * button tap closes the dialog once its share has been started.
 */
package com.telnorel.xiangqin.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微信推广
 *
 */
public class WechatTuiguangDialog extends DialogFragment implements OnClickListener {

    /**
     * Created in onStart, so onClick can only use it after the dialog has started, which is always
     * the case by the time a button is tapped.
     */
    private IWXAPI api;
    /**
     * Prefix of every invite link; the encrypted, URL-encoded user id is appended right after it.
     */
    private static final String INVITE_HOST = "http://share.app.example/?uid=";
    /**短信内容  必选**/
    private static final String TXTMESSAGE = "来淘亲家，为子女找到完美对象";
    private void initWechatConfig(){
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID",false);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Makes a new API object on every start, so after a restart the clicks use the fresh one.
        initWechatConfig();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v=inflater.inflate(R.layout.dialog_sale_send, container, false);
        Button wechat = (Button)v.findViewById(R.id.wechat);
        Button friendCircel = (Button)v.findViewById(R.id.wechat_friend_circel);
        Button ocr2 = (Button)v.findViewById(R.id.wechat_ocr2);
        Button close = (Button)v.findViewById(R.id.btn_close);
        wechat.setOnClickListener(this);
        friendCircel.setOnClickListener(this);
        ocr2.setOnClickListener(this);
        close.setOnClickListener(this);
        return v;
    }

    /**
     * Opens the messaging app through ACTION_VIEW with the mms-sms type, with the body filled in
     * as the slogan, a space and the invite link.
     */
    private void inviteFromMsm() {
          /** 发送单条信息 **/
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            try {
                // If the encoding throws, the body extra is never added and the messaging app
                // still opens, only empty. UTF-8 is required on every Java platform, so this catch
                // is not expected to run.
                sendIntent.putExtra("sms_body", TXTMESSAGE+" "+INVITE_HOST+URLEncoder.encode(new DES().encrypt(Request.getUID()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sendIntent.setType("vnd.android-dir/mms-sms");
            startActivity(sendIntent);
    }

    @Override
    public void onClick(View v) {
        // The close button has no case here and falls straight to dismiss.
        switch(v.getId()){
            case R.id.wechat:  //微信好友
                inviteThoughtWechat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.wechat_friend_circel: //朋友圈
                int wxSdkVersion = api.getWXAppSupportAPI();
                // The timeline is used only when the API level reported by the installed WeChat is
                // at least TIMELINE_SUPPORTED_VERSION; below that the invite goes to a chat
                // instead.
                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                      inviteThoughtWechat(SendMessageToWX.Req.WXSceneTimeline);
                  } else {
                      inviteThoughtWechat(SendMessageToWX.Req.WXSceneSession);
                  }

                break;
            case R.id.wechat_ocr2: //信息
                inviteFromMsm();
                break;
        }
        this.dismiss();
    }

    private void inviteThoughtWechat(int scene){
            WXWebpageObject webpage = new WXWebpageObject();
            try {
                // Uses the same link as the text message, so both channels carry an identical
                // invite.
                webpage.webpageUrl = INVITE_HOST+ URLEncoder.encode(new DES().encrypt(Request.getUID()), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // A timeline share gets only the slogan as its title, while a chat share gets the app
            // name as title and the slogan as description.
            if(scene==SendMessageToWX.Req.WXSceneTimeline){
                msg.title = "来淘亲家，为子女找到完美对象";
            }else{
                msg.title = "淘亲家";
                msg.description = "来淘亲家，为子女找到完美对象";
            }

            // The app logo is decoded and turned into bytes to serve as the card's thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current time in milliseconds, which
            // tells this request apart from earlier ones.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;  //WXSceneSession 好友   WXSceneTimeline 朋友圈
            api.sendReq(req);
    }
    /**
     * Compared against api.getWXAppSupportAPI() to decide whether timeline sharing is available.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private String buildTransaction(final String type) {
      // With a null type the transaction is the millisecond count alone; otherwise the type comes
      // first, followed by the count.
      return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
