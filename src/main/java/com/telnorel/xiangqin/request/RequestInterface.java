/*
 * Wraps the app's HTTP calls for login, follow actions, counts, feedback, reports and profile
 * photo uploads, and turns each server reply into a Handler message. Every public method builds a
 * POST Request, attaches either form pairs or a multipart body, and runs an anonymous HttpReqTask
 * whose onPostExecute checks the reply's "status" field. A status of 1 counts as success; most
 * methods then post a success or failure code to the caller's Handler, skipping it when the
 * Handler is null. A successful login also stores the token in several places and then starts
 * requestAttentionNum, which writes counts to preferences and sends a broadcast instead of a
 * message.
 */
package com.telnorel.xiangqin.request;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.LogUtil;
import com.yuntongxun.kitsdk.preference.ContactPreference;
import com.yuntongxun.kitsdk.taoqjreq.SdkRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the two ConnectURL interfaces lets the URL and action constants below be used
 * without qualification.
 */
public class RequestInterface implements ConnectURL.RequestURL, ConnectURL.Action{
	
	private final static String TAG = "RequestInterface";

	/**
	 * The codes 0x9000 to 0x900F are all distinct, so one Handler can switch on msg.what to tell
	 * apart replies from different calls.
	 */
	public final static int MSG_REQUEST_TOKEN_SUCCESS = 0x9000;
	
	public final static int MSG_ATTENTION_SUCCESS = 0x9001;
	public final static int MSG_ATTENTION_FAIL = 0x9002;
	
	public final static int MSG_CANCEL_ATTENTION_SUCCESS = 0x9003;
	public final static int MSG_CANCEL_ATTENTION_FAIL = 0x9004;
	
	/**
	 * There is no failure partner; requestDynamicNum sends this code with a count of 0 when the
	 * status is not 1.
	 */
	public final static int MSG_GET_ATTENTION_NUM_SUCCESS = 0x9005;

	public final static int MSG_FEEDBACK_SUCCESS = 0x9006;
	public final static int MSG_FEEDBACK_FAILED = 0x9007;
	
	public final static int MSG_REPORT_SUCCESS = 0x9008;
	public final static int MSG_REPORT_FAILED = 0x9009;
	
	public final static int MSG_UPDATEAVATAR_SUCCESS = 0x900A;
	public final static int MSG_UPDATEAVATAR_FAILED = 0x900B;
	
	public final static int MSG_UPDATEPHOTO_SUCCESS = 0x900C;
	public final static int MSG_UPDATEPHOTO_FAILED = 0x900D;
	
	public final static int MSG_REFUSE_ATTENTION_SUCCESS = 0x900E;
	public final static int MSG_REFUSE_ATTENTION_FAIL = 0x900F;
	
	/**
	 * 获取access-token
	 * @param handler
	 * @param mobile
	 * @param passwd
	 * @return void
	 */
	public static void requestAccessToken(final Handler handler, String mobile, String passwd){
		// The token endpoint takes the mobile number and the DES-encrypted password as form
		// fields.
		Request request = new Request(Request.METHOD.POST, ACCESS_TOKENT_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobile", mobile));
		// If encryption throws, only the stack trace is printed and the request still goes out
		// without a passwd field.
		try {
			params.add(new BasicNameValuePair("passwd", new DES().encrypt(passwd)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setmPostParams(params);
		// Only this task gets the handler in its constructor; the other methods capture it just
		// for the reply.
		HttpReqTask task = new HttpReqTask(handler){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.d(TAG, "requestAccessToken return OK");
				// The status is read through the Request object, while the token is parsed from
				// the raw result string. Any status other than 1 sends nothing to the handler.
				if (request.parseJsonReturnInt("status") == 1) {
					try {
						JSONObject obj = new JSONObject(result).getJSONObject("data");
						String accesstoken = obj.getString("access_token");
						if (handler != null) {
							// The message is posted before the token is stored, so a JSONException
							// from getString stops both the message and all the storage below.
							handler.sendMessage(handler.obtainMessage(MSG_REQUEST_TOKEN_SUCCESS, accesstoken));
						}
						LogUtil.d(TAG, "requestAccessToken");
						// The same token goes to Request, SdkRequest, UserConfigPreference and
						// ContactPreference, so the app's and the SDK's later calls can both use
						// it.
						Request.setAccess_token(accesstoken);
						SdkRequest.setAccess_token(accesstoken);
						Request.setIsLogin(true);
						Request.setMOBILE(mobile);
						// The plain password given by the caller is stored here, not the encrypted
						// form sent in the request.
						Request.setPASSWD(passwd);
						UserConfigPreference preference = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
						preference.saveAccesstoken(accesstoken);
						ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).saveAccesstoken(accesstoken);
						// The attention counts are fetched only after the token has been stored.
						requestAttentionNum();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute(request);
	}
	
	
	/**
	 * 加关注
	 * @param handler
	 * @param uid
	 */
	public static void requestAttention(final Handler handler, String uid){
		// Five methods post to ATTENTION_USER_URL, and the "action" field tells the server which
		// operation to run.
		Request request = new Request(Request.METHOD.POST, ATTENTION_USER_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", ACTION_ATTENTION));
		params.add(new BasicNameValuePair("uid", uid));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A status of 1 sends MSG_ATTENTION_SUCCESS; any other value, including a reply
				// without a status, goes to the failure branch.
				if (request.parseJsonReturnInt("status") == 1) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_ATTENTION_SUCCESS);
					}
				}else{
					if (handler != null) {
						handler.sendEmptyMessage(MSG_ATTENTION_FAIL);
					}
				}
			}
		};
		task.execute(request);
	}
	
	
	/**
	 * 拒绝关注
	 * @param handler
	 * @param uid
	 * @return void
	 */
	public static void requestRefuseAttention(final Handler handler, String uid){
		Request request = new Request(Request.METHOD.POST, ATTENTION_USER_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same endpoint and uid field as requestAttention; only the action constant differs.
		params.add(new BasicNameValuePair("action", ACTION_ATTENTION_REFUSE));
		params.add(new BasicNameValuePair("uid", uid));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (request.parseJsonReturnInt("status") == 1) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_REFUSE_ATTENTION_SUCCESS);
					}
				}else{
					if (handler != null) {
						handler.sendEmptyMessage(MSG_REFUSE_ATTENTION_FAIL);
					}
				}
			}
		};
		task.execute(request);
	}
	
	/**
	 * 取消关注
	 * @param handler
	 * @param uid
	 */
	public static void requestCancelAttention(final Handler handler, String uid){
		Request request = new Request(Request.METHOD.POST, ATTENTION_USER_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same request shape as requestAttention, with the cancel action.
		params.add(new BasicNameValuePair("action", ACTION_ATTENTION_CANCEL));
		params.add(new BasicNameValuePair("uid", uid));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (request.parseJsonReturnInt("status") == 1) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_CANCEL_ATTENTION_SUCCESS);
					}
				}else{
					if (handler != null) {
						handler.sendEmptyMessage(MSG_CANCEL_ATTENTION_FAIL);
					}
				}
			}
		};
		task.execute(request);
	}

	
	/**
	 * 获取动态提醒数
	 * @param handler
	 * @param updatetime
	 */
	public static void requestDynamicNum(final Handler handler, String updatetime){
		Request request = new Request(Request.METHOD.POST, ATTENTION_USER_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", ACTION_ATTENTION_NUM));
		// The caller supplies the updatetime, while requestAttentionNum reads it from preferences.
		params.add(new BasicNameValuePair("updatetime", updatetime));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (request.parseJsonReturnInt("status") == 1) {
					// number starts at 0, so a reply whose "data" is not an integer still reports
					// a count of 0.
					int number = 0;
					try {
						JSONObject obj = new JSONObject(result);
						// Here "data" is read as a single integer, whereas requestAttentionNum
						// reads the same action's "data" as an object.
						number = obj.getInt("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (handler != null) {
						// The count is boxed into msg.obj as an Integer; receivers must read
						// msg.obj, not arg1.
						handler.sendMessage(handler.obtainMessage(MSG_GET_ATTENTION_NUM_SUCCESS, number));
					}
				}else{
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(MSG_GET_ATTENTION_NUM_SUCCESS, 0));
					}
				}
			}
		};
		task.execute(request);
	}

	
	/**
	 * 意见反馈
	 * @param handler
	 * @param msg
	 */
	public static void requestFeedback(final Handler handler, String msg){
		Request request = new Request(Request.METHOD.POST, FEEDBACK_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the feedback text is sent; the success and failure codes carry no payload.
		params.add(new BasicNameValuePair("message", msg));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (request.parseJsonReturnInt("status") == 1) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_FEEDBACK_SUCCESS);
					}
				}else{
					if (handler != null) {
						handler.sendEmptyMessage(MSG_FEEDBACK_FAILED);
					}
				}
			}
		};
		task.execute(request);
	}
	
	
	/**
	 * 用户举报
	 * @param handler
	 * @param uid
	 * @param msg
	 * @param reportType
	 * @return void
	 */
	public static void requestAddAccusation(final Handler handler, String uid, String msg, String reportType){
		Request request = new Request(Request.METHOD.POST, ACCUSATION_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("message", msg));
		// reportType is sent under the field name "reportid".
		params.add(new BasicNameValuePair("reportid", reportType));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (request.parseJsonReturnInt("status") == 1) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_REPORT_SUCCESS);
					}
				}else{
					if (handler != null) {
						handler.sendEmptyMessage(MSG_REPORT_FAILED);
					}
				}
			}
		};
		task.execute(request);
	}

	
	/**
	 * 上传头像
	 * @param handler
	 * @param file
	 * @throws UnsupportedEncodingException
	 */
	public static void requestUpdateAvatar(final Handler handler, File file) throws UnsupportedEncodingException{
		Request request = new Request(Request.METHOD.POST, UPDATE_USERINFO_URL);
		
		// The avatar goes as a multipart body with an "action" text part and an "avatar" file part
		// instead of form pairs.
		MultipartEntity mpEntity = new MultipartEntity();
		StringBody stringBody = new StringBody(ACTION_UPDATE_AVATAR);
		mpEntity.addPart("action", stringBody);
		FileBody fileBody = new FileBody(file);
		mpEntity.addPart("avatar", fileBody);
		request.setMultipart(mpEntity);
		
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// On success a map with keys "avatar", "percent" and "items" is sent. If the
				// result cannot be parsed, the map stays empty but the success code is still
				// posted.
				if (request.parseJsonReturnInt("status") == 1) {
					Map<String, String> map = new HashMap<String, String>();
					try {
						// optString returns an empty string for a missing key, so absent fields
						// come out as "" in the map.
						JSONObject obj = new JSONObject(result).optJSONObject("data");
						String percent = obj.optString("percent");
						String items = obj.optString("items");
						String avatarurl = obj.optString("avatar");
						// The new avatar URL is saved to ContactPreference before the handler is
						// told.
						ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).setAvatarUrl(avatarurl);
						map.put("avatar", avatarurl);
						map.put("percent", percent);
						map.put("items", items);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(MSG_UPDATEAVATAR_SUCCESS, map));
					}
				}else{
					if (handler != null) {
						handler.sendEmptyMessage(MSG_UPDATEAVATAR_FAILED);
					}
				}
			}
		};
		task.execute(request);
	}

	
	/**
	 * 上传生活相片
	 * 保留：photosurls=url1,url2; 添加：photos[]=File;
	 * @param handler
	 * @param urls
	 * @param file
	 * @throws UnsupportedEncodingException
	 */
	public static void requestUpdatePhoto(final Handler handler, String urls, String file) throws UnsupportedEncodingException{
		Request request = new Request(Request.METHOD.POST, UPDATE_USERINFO_URL);
		MultipartEntity mpEntity = new MultipartEntity();
        StringBody viewpointBody = new StringBody(ACTION_UPDATE_PHOTO);
        // urls is the comma-joined list of photo URLs to keep, sent as "photosurls", for example
        // "url1,url2".
        StringBody uidBody = new StringBody(urls);
        mpEntity.addPart("action", viewpointBody);
        mpEntity.addPart("photosurls", uidBody);
        
        // A null file path sends only the kept URLs; otherwise one new file is added under
        // "photos[]".
        if(file!=null){
        	FileBody fileBody = new FileBody(new File(file));
        	mpEntity.addPart("photos[]", fileBody);
        }
        
        request.setMultipart(mpEntity);
        HttpReqTask task = new HttpReqTask(){
        	
        	@Override
        	protected void onPostExecute(String result) {
        		super.onPostExecute(result);
        		if (request.parseJsonReturnInt("status") == 1) {
        			Map<String, String> map = new HashMap<String, String>();
        			try {
        				JSONObject obj = new JSONObject(result).optJSONObject("data");
        				String percent = obj.optString("percent");
        				String items = obj.optString("items");
        				// The server's "photos" value goes into the map under the key "photo", and
        				// receivers must use that key.
        				String photourl = obj.optString("photos");
        				map.put("photo", photourl);
        				map.put("percent", percent);
        				map.put("items", items);
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        			if (handler != null) {
        				handler.sendMessage(handler.obtainMessage(MSG_UPDATEPHOTO_SUCCESS, map));
        			}
        		}else{
        			if (handler != null) {
        				handler.sendEmptyMessage(MSG_UPDATEPHOTO_FAILED);
        			}
        		}
        	}
        };
		task.execute(request);
	}
	
	
	/**
	 * 获取关注数，保存后广播用户信息更新
	 */
	public static void requestAttentionNum(){
		Request request = new Request(Request.METHOD.POST, ATTENTION_USER_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", ACTION_ATTENTION_NUM));
		// The last attention update time stored in UserConfigPreference is sent as text, so the
		// server can count changes since then.
		params.add(new BasicNameValuePair("updatetime", String.valueOf(UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext()).getAttentionLastUpdateTime())));
		request.setmPostParams(params);
		HttpReqTask task = new HttpReqTask(){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// This method takes no handler; failures and non-1 statuses leave the stored
				// counts unchanged.
				if (request.parseJsonReturnInt("status") == 1) {
					try {
						// "data" must be an object holding both bgzNum and eachOtherNum; if either
						// is missing, getInt throws and nothing is saved or broadcast.
						JSONObject obj = new JSONObject(result).getJSONObject("data");
						int bgzNum = obj.getInt("bgzNum");
						int eachOtherNum = obj.getInt("eachOtherNum");
						UserConfigPreference ucPf = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
						ucPf.saveAttentionMeNum(bgzNum);
						ucPf.saveAttentionEachOtherNum(eachOtherNum);
						// The broadcast goes out only after both counts are saved, so receivers of
						// ACTION_UPDATE_USERINFO read the new values.
						Intent intent = new Intent();
						intent.setAction("com.telnorel.xiangqin.ACTION_UPDATE_USERINFO");
						TaoQinjiaApplication.getsContext().sendBroadcast(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute(request);
	}	
}
