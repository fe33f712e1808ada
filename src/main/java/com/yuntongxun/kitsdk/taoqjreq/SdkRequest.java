/*
 * Builds and sends one HTTP GET or POST to the host URL plus a service path, keeps the reply text
 * in the instance, and offers helpers that read fields from that JSON reply. Login data such as
 * UID, token, mobile, password and the login flag live in static fields shared by every request;
 * initConfig fills most of them from SharedPreferences and setAccess_token sets the token. Once a
 * token is set, requests carry DATE, UNIQUEID and AUTHSTR headers whose signature covers the
 * method, date and service path. Callers construct it, set form params or a multipart body, call
 * doRequest (as SdkHttpReqTask does), then parse.
 */
package com.yuntongxun.kitsdk.taoqjreq;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.telnorel.xiangqin.request.HttpReqClient;
import com.yuntongxun.kitsdk.beans.SdkConnectURL;
import com.telnorel.xiangqin.util.DeviceUUID;
import com.telnorel.xiangqin.util.HmacSHA1;
import com.telnorel.xiangqin.util.LogUtil;
import com.telnorel.xiangqin.util.TimeUtil;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkRequest implements SdkConnectURL.RequestURL {

	public static final String RESULT_STATUS = "status";
	public static final String RESULT_MESSAGE = "message";
	public static final int RESULT_OK = 1;// 返回结果正确
	public static final int RESULT_ERROR = 0xFFCC;// 返回结果错误
	public final static int GET_JSON = 0;// 请求服务器端JSON数据
	public final static int GET_IMAGE = 1;// 请求服务器端图片数据
	/**
	 * Last reply body, or a size summary for image requests; null until a request succeeds, and
	 * both parse helpers read only this.
	 */
	private String mResult = null;
	private String mURL = null;
	private String mParams = null;
	private Context mContext = null;
	private int mType = 0;
	private Bitmap mBitmap = null;// 请求图片时会得到图像数据
	private METHOD mMethod;
	private static String TAG = "SdkRequest";
	/**
	 * Static login state shared by all instances and read when signing; an empty access_token
	 * turns signing off.
	 */
	private static String UID = "";
	private static String UNIQUEID = null;
	private static String access_token = "";
	private static String MOBILE = "";
	private static String PASSWD = "";
	private List<NameValuePair> mPostParams;// HTTP Post 请求使用的参数，service_name
											// 中禁止添加的参数
	private MultipartEntity mpEntity;// 文件请求数据体
	private String service_name;// service_name，URL 中使用的参数

	public static boolean isLogin = false;

	public enum METHOD {
		GET, POST
	}

	/**
	 * The path is kept apart from the full URL because the signature covers service_name only.
	 */
	public SdkRequest(Context context, METHOD method, String service_uri) {
		this.mContext = context;
		this.mMethod = method;
		this.service_name = service_uri;
		this.mURL = SdkConnectURL.getHostURL() + this.service_name;
		Log.d(TAG, "mURL : " + mURL);
	}

	public void setType(int type) {
		this.mType = type;
	}

	public static String getUID() {
		return UID;
	}

	public static void setUID(String uID) {
		UID = uID;
	}

	public static String getUNIQUEID() {
		return UNIQUEID;
	}

	public static void setUNIQUEID(String uNIQUEID) {
		UNIQUEID = uNIQUEID;
	}

	public static void setAccess_token(String access_token) {
		SdkRequest.access_token = access_token;
	}

	public static void setIsLogin(boolean isLogin) {
		SdkRequest.isLogin = isLogin;
	}

	public static String getMOBILE() {
		return MOBILE;
	}

	public static void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public static String getPASSWD() {
		return PASSWD;
	}

	public static void setPASSWD(String pASSWD) {
		PASSWD = pASSWD;
	}

	/**
	 * Nothing is loaded unless is_login is stored as true; then absent keys give null for UID,
	 * mobile and password, and the token is not read here.
	 */
	public static void initConfig(SharedPreferences preference) {
		if (preference.getBoolean(ContentKey.ISlOGININ, false)) {
			setIsLogin(preference.getBoolean(ContentKey.ISlOGININ, false));
			setUID(preference.getString(ContentKey.UID, null));
			setMOBILE(preference.getString(ContentKey.MOBILE, null));
			setPASSWD(preference.getString(ContentKey.PASSWORD, null));
		}
	}

	/**
	 * Key names for the stored preferences; initConfig reads is_login, uid, mobile and password.
	 */
	public class ContentKey {
		public static final String ISlOGININ = "is_login";
		public static final String MOBILE = "mobile";
		public static final String PASSWORD = "password";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String SUBACCOUNTID = "sub_accountid";
		public static final String SUBTOKEN = "sub_token";
		public static final String VOIPACCOUNT = "voip_account";
		public static final String VOIPPWD = "voip_pwd";
		public static final String DEVICEMARK = "devicemark";
		public static final String DEVICETYPE = "devicetype";
		public static final String UID = "uid";
		public static final String SURNAME = "surname";
		public static final String SEX = "sex";
		public static final String CHILD_SEX = "childsex";
		public static final String AVATAR = "avatar";
		public static final String BAIDU_CHANNELID = "baidu_channelid";
		public static final String BAIDU_SUERID = "baidu_userid";
	}

	public void setmPostParams(List<NameValuePair> mPostParams) {
		this.mPostParams = mPostParams;
	}

	public void setMultipart(MultipartEntity mpEntity) {
		this.mpEntity = mpEntity;
	}

	/**
	 * Returns RESULT_ERROR when there is no reply, the key is absent or JSON null, or the text is
	 * not a JSON object; org.json's getInt also turns a numeric string such as "1" into 1.
	 */
	public int parseJsonReturnInt(String key) {
		if (mResult == null) {
			return RESULT_ERROR;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(mResult);
				if (jsonObject.isNull(key))
					return RESULT_ERROR;
				return jsonObject.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return RESULT_ERROR;
			}
		}
	}

	/**
	 * Gives the literal text "null" for no reply or an absent key, and "JSONException error" when
	 * the reply is not JSON, as with image requests.
	 */
	public String parseJsonReturnErrorMsg(String key) {
		if (mResult == null) {
			return "null";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(mResult);
				if (jsonObject.isNull(key))
					return "null";
				return jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return "JSONException error";
			}
		}
	}

	/**
	 * Exceptions from either path are only printed, so a failed call returns whatever mResult held
	 * before, null on a fresh instance, which SdkHttpReqTask turns into an empty string.
	 */
	public String doRequest() {
		Log.d(TAG, "token : ");
		if (METHOD.GET == mMethod) {
			try {
				doHttpGet();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (METHOD.POST == mMethod) {
			try {
				doHttpPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mResult;
	}

	public String doHttpGet() throws Exception {
		String url = mURL;
		if (mParams != null)
			url += mParams;
		Log.i(TAG, "doHttpGet:" + url);
		HttpGet httpRequest = new HttpGet(url);
		httpRequest.setHeader("Content-Encoding", "UTF-8");
		httpRequest.setHeader("Content-Type",
				"application/x-www-form-urlencoded");

		// The string to sign is method, date and service path joined by "||"; for example GET,
		// date D and path /p give "GET||D||/p".
		if (access_token != null && !access_token.isEmpty()) {
			final String DATE = TimeUtil.getDateTime(System.currentTimeMillis());
			String method = mMethod.name().trim();
			String mStrToSign = method + "||" + DATE + "||" + service_name;
			String keyStr = new String(mStrToSign.getBytes(), "UTF-8");
			String sig = HmacSHA1.hmac_sha1(keyStr, access_token);
			// The HMAC text is Base64-encoded without line breaks, then URL-encoded, before it is
			// placed in AUTHSTR after UID and a colon.
			sig = Base64.encodeToString(sig.getBytes(), Base64.NO_WRAP);
			sig = URLEncoder.encode(sig, "UTF-8");
			httpRequest.setHeader("DATE", DATE);
			// GET sends a fresh random UUID on each request, while POST sends the device id from
			// DeviceUUID.
			httpRequest.setHeader("UNIQUEID", UUID.randomUUID().toString());
			httpRequest.setHeader("AUTHSTR", "smartmad " + UID + ":" + sig);
		}
		HttpClient httpClient = HttpReqClient.getHttpClientInstance();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 throws, so mResult keeps its earlier value.
			if (code != 200) {
				Log.i(TAG, "doHttpsGet httpResponse error code: " + code);
				throw new Exception("StatusCode is " + code);
			}
			this.mResult = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnknownHostException e) {
			throw new Exception("Unable to access " + e.getLocalizedMessage());
		} catch (SocketException e) {
			throw new Exception(e.getLocalizedMessage());
		} finally {
			// The connection manager is shut down in every outcome, including non-200 replies that
			// throw.
			httpClient.getConnectionManager().shutdown();
		}
		Log.i(TAG, "doHttpsGet httpResponse: " + mResult);
		return this.mResult;
	}

	public String doHttpPost() throws Exception {
		String url = mURL;
		Log.i(TAG, "doHttpPost:" + url);
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setHeader("Content-Encoding", "UTF-8");

		if (access_token != null && !access_token.isEmpty()) {
			// The token request itself is never signed, even while an older token is held.
			if (!url.contains(ACCESS_TOKENT_URL)) {
				final String DATE = TimeUtil.getDateTime(System.currentTimeMillis());
				httpRequest.setHeader("DATE", DATE);
				httpRequest.setHeader("UNIQUEID", DeviceUUID.getMyUUID(mContext));
				String mStrToSign = mMethod.name().trim() + "||" + DATE + "||"
						+ service_name;
				String mSign = HmacSHA1.hmac_sha1(mStrToSign, access_token);
				mSign = Base64.encodeToString(mSign.getBytes(),
						Base64.NO_WRAP);
				mSign = URLEncoder.encode(mSign, "UTF-8");
				httpRequest.setHeader("AUTHSTR", "smartmad " + UID + ":"
						+ mSign);
				LogUtil.d(TAG, "strToSign:" + mStrToSign);
				LogUtil.d(TAG, "DATE:" + DATE);
				LogUtil.d(TAG, "AUTHSTR:" + "smartmad " + UID + ":***");
			}
		}
		if (mpEntity != null) {// 需要请求体中带入文件
			httpRequest.setEntity(mpEntity);
		}
		// This runs after the multipart body is set, so form params replace it when both are
		// given.
		if (mPostParams != null) {
			httpRequest.setEntity(new UrlEncodedFormEntity(mPostParams,
					"UTF-8"));
			httpRequest.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			Log.i(TAG, "httpPost params: " + mPostParams.size());
		}
		HttpClient httpClient = HttpReqClient.getHttpClientInstance();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code != 200) {
				Log.i(TAG, "doHttpsPost httpResponse error code: " + code);
				throw new Exception("StatusCode is " + code);
			}
			// For image requests the decoded Bitmap is kept in mBitmap, and mResult becomes text
			// like "getHeight:100,getWidth:200" instead of JSON.
			if (mType == GET_IMAGE) {// 请求图片数据
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				this.mBitmap = BitmapFactory.decodeStream(is);// 图片数据转换为Bitmap
				is.close();
				mResult = String.format("getHeight:%d,getWidth:%d",
						mBitmap.getHeight(), mBitmap.getWidth());
			} else {
				this.mResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnknownHostException e) {
			throw new Exception("Unable to access " + e.getLocalizedMessage());
		} catch (SocketException e) {
			throw new Exception(e.getLocalizedMessage());
		}
		// The message field is only logged; the reply is returned unchanged.
		String errorMessage = parseJsonReturnErrorMsg(RESULT_MESSAGE);
		Log.i(TAG, "errorMsg:" + errorMessage);
		LogUtil.d(TAG, "errorMsg:" + errorMessage);
		return this.mResult;
	}

}
