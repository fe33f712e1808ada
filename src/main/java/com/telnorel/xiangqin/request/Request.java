/*
 * Builds and sends one HTTP GET or POST to the configured host plus a service name, and keeps the
 * response body in mResult. Process-wide static state (uid, access token, mobile, password, login
 * flag) is filled by initConfig and the setters, and is read at send time by every request. When a
 * token is set, requests carry DATE, UNIQUEID and AUTHSTR headers whose signature is built with
 * HmacSHA1.hmac_sha1 over the method, date and service name, keyed with the token. Callers set
 * post params or a multipart entity, call doRequest, and may then read the status or message
 * fields of the stored result with the parse helpers.
 */
package com.telnorel.xiangqin.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.im.core.DataConstance;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import android.util.Base64;
import com.telnorel.xiangqin.util.HmacSHA1;
import com.telnorel.xiangqin.util.LogUtil;
import com.telnorel.xiangqin.util.TimeUtil;
import com.yuntongxun.kitsdk.taoqjreq.SdkRequest;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务端网络请求类，所有的网络请求如果需要添加token以及一些固定的请求参数，集成于此类
 *
 */

public class Request implements ConnectURL.RequestURL {

    private static String TAG = "Request";

    private static String UNIQUEID = null;
    /**
     * Selects how doHttpPost handles the response body: GET_JSON keeps it as text, and GET_IMAGE
     * decodes it into mBitmap.
     */
    public static final int GET_JSON = 0, GET_IMAGE = 1;

    private METHOD mMethod;
    private String service_name;

    private MultipartEntity mpEntity;

    /**
     * mResult stays null until a request gets a 200 response. The parse helpers then return
     * RESULT_ERROR or the string "null".
     */
    private String mResult = null, mURL = null;
    private String mParams = null;// for get
    private List<NameValuePair> mPostParams;// for post

    private int mType = GET_JSON;

    private Bitmap mBitmap = null;

    public static final String RESULT_STATUS = "status";
    public static final String RESULT_MESSAGE = "message";
    /**
     * RESULT_ERROR is the sentinel the parse helpers return when no integer can be read. It
     * differs from RESULT_OK, so a failed parse never looks like success.
     */
    public static final int RESULT_OK = 1, RESULT_ERROR = 0xffcc;

    public static String getUID() {
        return UID;
    }

    public static void setUID(String uID) {
        UID = uID;
    }

    /**
     * These statics are shared by all Request instances and read when the request is sent.
     * Changing them therefore also affects instances that were built earlier but have not yet run.
     */
    private static String UID = "";
    private static String access_token = "";
    private static String MOBILE = "";
    private static String PASSWD = "";

    public enum METHOD {GET, POST}

    public Request(METHOD method, String service_name) {
        mMethod = method;
        this.service_name = service_name;
        // The full URL is fixed at construction, so a later change of host does not affect this
        // instance.
        mURL = ConnectURL.getHostURL() + service_name;
        Log.d(TAG, "mURL : " + mURL);
    }

    public void setType(int type) {
        this.mType = type;
    }

    public static String getUNIQUEID() {
        return UNIQUEID;
    }

    public static void setUNIQUEID(String uNIQUEID) {
        UNIQUEID = uNIQUEID;
    }

    public static void setAccess_token(String access_token) {
        Request.access_token = access_token;
    }

    public static boolean isLogin = false;

    public static void setIsLogin(boolean isLogin) {
        Request.isLogin = isLogin;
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

    public void setmPostParams(List<NameValuePair> mPostParams) {
        this.mPostParams = mPostParams;
    }

    public void setMultipart(MultipartEntity multipart) {
        this.mpEntity = multipart;
    }

    public int parseJsonReturnInt(String keyName) {
        if (mResult == null) {
            return RESULT_ERROR;
        }
        int errorCode = RESULT_ERROR;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mResult);
            if (!jsonObject.isNull(keyName)) {
                errorCode = jsonObject.getInt(keyName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * Copies state only when the stored account is logged in; otherwise the existing static values
     * stay as they were. It clears both access tokens, so requests go out without auth headers
     * until a new token is set. The stored mobile and password are what HttpReqTask uses to
     * request a new token.
     */
    public static void initConfig(UserConfigPreference consumerAccount) {
        if (consumerAccount.getIsLogin()) {
            Request.setIsLogin(consumerAccount.getIsLogin());
            Request.setUID(consumerAccount.getUid());
            DataConstance.USERID = consumerAccount.getSubAccountid();
            DataConstance.VOIPACCOUNT = consumerAccount.getVoipAccount();
            DataConstance.VOIPPWD = consumerAccount.getVoipPwd();
            setAccess_token("");
            SdkRequest.setAccess_token("");
            setMOBILE(consumerAccount.getMobile());
            setPASSWD(consumerAccount.getPassword());
        }
    }

    /**
     * Never returns null. It returns the literal "null" when there is no result or the key is
     * missing, and "JSONException error" when the body is not a JSON object.
     */
    public String parseJsonReturnErrorMsg(String keyName) {
        if (mResult == null) {
            return "null";
        }
        String errorMsg = "null";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mResult);
            if (!jsonObject.isNull(keyName)) {
                errorMsg = jsonObject.getString(keyName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMsg = "JSONException error";
        }
        return errorMsg;
    }

    /**
     * GET POST
     */
    public String doRequest() {
        Log.d(TAG, "token : ");
        // Exceptions from either method are logged and swallowed. The caller sees only mResult,
        // which is null if no request has succeeded, or holds the previous result if this instance
        // ran before.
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

    /**
     * doHttpGet
     */
    @SuppressWarnings("resource")
    public String doHttpGet() throws Exception {
        String url = mURL;
        if (mParams != null) {
            url = url + mParams;
        }
        Log.i(TAG, "doHttpGet:" + url);
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Content-Encoding", "UTF-8");
        httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");

        if (access_token != null && !access_token.isEmpty()) {
            /******鉴权头********/
            String date = TimeUtil.getDateTime(System.currentTimeMillis());
            // The string to sign is METHOD||date||service_name. For example, a GET for service "a"
            // signs "GET||" + date + "||a". Changing the separator or the order changes every
            // signature.
            String string = mMethod.name().trim() + "||" + date + "||" + service_name;
            String strToSign = new String(string.getBytes(), "UTF-8");
            String hmac_sha1 = HmacSHA1.hmac_sha1(strToSign, access_token);
            // NO_WRAP leaves out line breaks so the value fits in one header; URL encoding
            // then escapes '+', '/' and '='.
            String signature = Base64.encodeToString(hmac_sha1.getBytes(), Base64.NO_WRAP);

            //对签名内容中url编码
            String signTemp = URLEncoder.encode(signature, "UTF-8");
            httpGet.setHeader("DATE", date);
            // GET sends a fresh random UUID on each request, whereas POST sends the
            // application-wide UUID.
            httpGet.setHeader("UNIQUEID", UUID.randomUUID().toString());
            httpGet.setHeader("AUTHSTR", "smartmad " + UID + ":" + signTemp);
            /*******end*********/
        }

        HttpClient client = HttpReqClient.getHttpClientInstance();

        try {
            // Any status other than 200 becomes an exception and leaves mResult unchanged.
            // Unknown-host and socket failures are rewrapped as plain Exceptions that carry the
            // original message.
            HttpResponse httpResponse = client.execute(httpGet);
            int sCode = httpResponse.getStatusLine().getStatusCode();
            if (sCode != HttpStatus.SC_OK) {
                Log.i(TAG, "doHttpsGet httpResponse error code: " + sCode);
                throw new Exception("StatusCode is " + sCode);
            }

            mResult = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnknownHostException uhe) {
            throw new Exception("Unable to access " + uhe.getLocalizedMessage());
        } catch (SocketException se) {
            throw new Exception(se.getLocalizedMessage());
        } finally {
            // The connection manager is shut down after every GET, whether it succeeded or threw.
            client.getConnectionManager().shutdown();
        }

        Log.i(TAG, "doHttpsGet httpResponse: " + mResult);
        return mResult;
    }

    /**
     * doHttpPost
     */
    @SuppressWarnings("resource")
    public String doHttpPost() throws Exception {
        String url = mURL;
        Log.i(TAG, "doHttpPost:" + url);
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Encoding", "UTF-8");
        // 获取 token 的接口不加鉴权头
        if (access_token != null && !access_token.isEmpty() && !url.contains(ACCESS_TOKENT_URL)) {
            /******鉴权头********/
            String date = TimeUtil.getDateTime(System.currentTimeMillis());
            httpPost.setHeader("DATE", date);
            httpPost.setHeader("UNIQUEID", TaoQinjiaApplication.getUUID());

            String string = mMethod.name().trim() + "||" + date + "||" + service_name;
            // Unlike doHttpGet, the string is signed directly, without the UTF-8 round trip. The
            // Base64 and URL-encoding steps that follow match GET.
            String hmac_sha1 = HmacSHA1.hmac_sha1(string, access_token);
            String signature = Base64.encodeToString(hmac_sha1.getBytes(), Base64.NO_WRAP);

            //对签名内容中url编码
            String signTemp = URLEncoder.encode(signature, "UTF-8");

            httpPost.setHeader("AUTHSTR", "smartmad " + UID + ":" + signTemp);

            LogUtil.d(TAG, "strToSign:" + string);
            LogUtil.d(TAG, "DATE:" + date);
            LogUtil.d(TAG, "AUTHSTR:smartmad " + UID);
            /*******end*********/
        }

        // for post data
        if (mpEntity != null) {
            httpPost.setEntity(mpEntity);
        }
        // If both a multipart entity and form params are set, the form entity replaces the
        // multipart one, because setEntity keeps only the last value.
        if (mPostParams != null) {
            httpPost.setEntity(new UrlEncodedFormEntity(mPostParams, "UTF-8"));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            Log.i(TAG, "httpPost " + mPostParams);
        }

        HttpClient httpClient = HttpReqClient.getHttpClientInstance();
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int sCode = httpResponse.getStatusLine().getStatusCode();
            if (sCode != HttpStatus.SC_OK) {
                Log.i(TAG, "doHttpsPost httpResponse error code: " + sCode);
                throw new Exception("StatusCode is " + sCode);
            }

            // For GET_IMAGE the image is kept in mBitmap, and mResult becomes a size summary such
            // as "getHeight:480,getWidth:640". That text is not JSON, so the parse helpers return
            // their error values for it.
            if (mType == GET_IMAGE) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                mBitmap = BitmapFactory.decodeStream(is);
                is.close();
                mResult = String.format("getHeight:%d,getWidth:%d",
                        mBitmap.getHeight(), mBitmap.getWidth());
            } else {
                mResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (UnknownHostException uhe) {
            throw new Exception("Unable to access " + uhe.getLocalizedMessage());
        } catch (SocketException se) {
            throw new Exception(se.getLocalizedMessage());
        }

        // The message field is read only for logging. For image results it yields "JSONException
        // error", since mResult is not JSON.
        String errorMsg = parseJsonReturnErrorMsg(RESULT_MESSAGE);
        Log.i(TAG, "errorMsg:" + errorMsg);
        LogUtil.d(TAG, "errorMsg:" + errorMsg);
        return mResult;
    }

}
