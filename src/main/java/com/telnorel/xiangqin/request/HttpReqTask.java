/*
 * Runs one Request off the main thread and passes its body back to an optional Handler on the main
 * thread. doInBackground executes the request. onPostExecute first checks the JSON status field
 * and, on status 4001, asks for a new token using the stored mobile and password. It then forwards
 * a non-empty result as message what 0, and shows a network-error toast when the device is
 * offline.
 */
package com.telnorel.xiangqin.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.util.LogUtil;
import com.telnorel.xiangqin.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求的类
 */

public class HttpReqTask extends AsyncTask<Request, String, String> {

    private static final String TAG = "HttpReqTask";
    /**
     * Stays null when the no-arg constructor is used; results are then still computed but
     * delivered to no one.
     */
    private Handler mHandler = null;
    private String mStr;

    public HttpReqTask() {
        mHandler = null;
    }

    public HttpReqTask(Handler handler) {
        mHandler = handler;
    }

    /**
     * Only the first Request is run; extra params are ignored. A null body (failed request) leaves
     * the result empty.
     */
    @Override
    protected String doInBackground(Request... params) {
        // Starts empty, so a null Request or a null body yields "". onPostExecute treats "" as
        // nothing to deliver.
        mStr = "";
        if (params[0] != null) {
            String httpReqResponse = params[0].doRequest();
            if (httpReqResponse != null) {
                mStr = mStr + httpReqResponse;
            }
        }
        Log.i(TAG, "doInBackground");
        return mStr;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "onPostExecute");
        // The status check runs before delivery, so the handler still receives the 4001 body while
        // a new token is being requested.
        if (parseJsonReturnInt(result, "status") == 4001) {
            LogUtil.d(TAG, "error code :4001");
            // token 失效，重新获取 AccessToken
            RequestInterface.requestAccessToken(null, Request.getMOBILE(), Request.getPASSWD());
        }
        if (mHandler != null && result != null && !result.equals("")) {
            Log.i(TAG, "onPostExecute send result");
            mHandler.sendMessage(mHandler.obtainMessage(0, result));
        }

        /*
         * 网络不可用时提示用户
		 */
        if (!NetworkUtil.checkNetworkConnection(TaoQinjiaApplication.getsContext())) {
            Toast.makeText(TaoQinjiaApplication.getsContext(), TaoQinjiaApplication.getsContext().getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }

    /**
     * 解析返回信息
     *
     * @param result
     * @param keyName
     * @return
     */
    private int parseJsonReturnInt(String result, String keyName) {
        // Returns the RESULT_ERROR sentinel for null input, unparsable or empty text, or a key
        // that is missing or null.
        int errorCode = Request.RESULT_ERROR;
        if (result == null) {
            return Request.RESULT_ERROR;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            if (!jsonObject.isNull(keyName)) {
                errorCode = jsonObject.getInt(keyName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorCode;
    }

}
