/*
 * Runs one SdkRequest off the main thread and, when the reply text is non-empty, queues it to the
 * optional Handler as message what 0 with the text as obj.
 */
package com.yuntongxun.kitsdk.taoqjreq;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

public class SdkHttpReqTask extends AsyncTask<SdkRequest, String, String> {
	private String mStr;
	private static final String TAG = "HttpReqTask";
	private Handler mHandler = null;// 用于发送信息给主线程中handler处理
	
	public SdkHttpReqTask(){
		mHandler = null;
	}
	public SdkHttpReqTask(Handler handler){
		mHandler = handler;
	}
	@Override
	protected String doInBackground(SdkRequest... urls) {
		// Only the first request is run; a null request or null reply leaves an empty string,
		// which onPostExecute does not forward.
		mStr = "";
		if (urls[0] != null) {
			String str = urls[0].doRequest();
			if (str != null)
				mStr += str;
		}
		Log.i(TAG, "doInBackground");
		return mStr;
	}

	@Override
	protected void onProgressUpdate(String... progress) {

	}

	@Override
	protected void onPostExecute(String result) {// 处理返回到前台线程的数据
		Log.i(TAG, "onPostExecute");
		if(mHandler!=null && result!=null && !result.equals("")){
			Log.i(TAG, "onPostExecute send result");
			this.mHandler.sendMessage(this.mHandler.obtainMessage(0,
					result));
		}
		super.onPostExecute(result);
	}

}
