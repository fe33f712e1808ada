/*
 * Logs in by POSTing a mobile number and DES-encrypted password to the access-token service on a
 * background task. Back on the main thread, it reads status from the same request object. When
 * status equals RESULT_OK, it stores data.access_token both in SdkRequest's shared static token
 * and in ContactPreference, so later signed requests can use it.
 */
package com.yuntongxun.kitsdk.taoqjreq;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yuntongxun.kitsdk.beans.SdkConnectURL;
import com.yuntongxun.kitsdk.preference.ContactPreference;
import com.telnorel.xiangqin.util.DES;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkRefreshToken implements SdkConnectURL.RequestURL {
	private final static String TAG = "SdkRefreshToken";
	public static void requestAccessToken(final Context context, Handler mHandler,
			String mobile, String passwd) {
		final SdkRequest request = new SdkRequest(context, SdkRequest.METHOD.POST, ACCESS_TOKENT_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		try {
			DES des = new DES();
			String enPasswd = des.encrypt(passwd);
			params.add(new BasicNameValuePair("passwd", enPasswd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setmPostParams(params);
		new SdkHttpReqTask(mHandler) {
			@Override
			protected void onPostExecute(String result) {
				Log.d(TAG, "requestAccessToken return OK");
				// The superclass call queues the raw reply to mHandler before the token is stored
				// below.
				super.onPostExecute(result);
				// status is read from the request's own stored reply, set by doRequest in the
				// background; it is RESULT_ERROR when no reply arrived or the reply is not JSON.
				int status = request.parseJsonReturnInt("status");
				if (status == SdkRequest.RESULT_OK) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						String mToken = data.getString("access_token");
						SdkRequest.setAccess_token(mToken);
						ContactPreference.getInstancee(context).saveAccesstoken(mToken);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(request);
	}
	
}
