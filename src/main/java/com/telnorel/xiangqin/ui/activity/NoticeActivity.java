/*
 * Fetches the announcement list for the current uid with a POST, shows it in a ListView and opens
 * a detail screen for a tapped item. A progress dialog is shown, and a 15-second timeout message
 * is queued on the handler. The request callback stores the list and posts a completion or failure
 * message. The handler then sets the adapter, cancels the timeout and closes the dialog.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Notice;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.adapter.NoticeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 */
public class NoticeActivity extends Activity implements AdapterView.OnItemClickListener, ConnectURL.RequestURL,
		ConnectURL.Action {

	/**
	 * Message codes dispatched by the handler below.
	 */
	private static final int WHAT_REQUEST_FAIL = 52428;
	private static final int WHAT_REQUEST_COMPLETE = 52431;
	private static final int WHAT_REQUEST_TIMEOUT = 52479;
	private static final int TIMEOUT_LENGHT = 15000; //15s
	
	private ListView noticeItem;
	private List<Notice> noticeList;
	private ProgressDialog waittingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView. The result arrives later through onPostExecute on the main
		// thread, after onCreate has found noticeItem.
		getListNoticeFormServlet();
		
		setContentView(R.layout.activity_notice);

		((TextView) findViewById(R.id.title)).setText(R.string.mine_notice);

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.setting)).setVisibility(View.GONE);

		noticeItem = (ListView) findViewById(R.id.noticelist);
		noticeItem.setOnItemClickListener(this);
	}
	
	private void getListNoticeFormServlet(){
		List<NameValuePair> params  = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", Request.getUID()));
		final Request request = new Request(Request.METHOD.POST, "/System/listNoticeServlet");
		request.setmPostParams(params);
		
		showWaittingDialog();
		
		new HttpReqTask(){

			@Override
			protected void onPostExecute(String result) {
				// Success is read from the request object's parsed status, while the list comes
				// from the "data" array in result. Any status other than 1 posts a failure
				// message.
				if(request.parseJsonReturnInt("status") == 1){
					try {
						JSONObject jsonObj = new JSONObject(result);
						noticeList = Notice.getNoticeListByJson(jsonObj.getJSONArray("data"));
						handler.sendEmptyMessage(WHAT_REQUEST_COMPLETE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					handler.sendEmptyMessage(WHAT_REQUEST_FAIL);
				}
			}
		}.execute(request);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached only after noticeList has been assigned, so the adapter and later
			// onItemClick see the same list.
			case WHAT_REQUEST_COMPLETE:
				noticeItem.setAdapter(new NoticeListAdapter(NoticeActivity.this, noticeList));
				// fall through: cancel the timeout and close the dialog
			case WHAT_REQUEST_FAIL:
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
			// Also reached when the timeout fires first. A reply that arrives later still fills
			// the list.
			case WHAT_REQUEST_TIMEOUT:
				if(waittingDialog != null && waittingDialog.isShowing()){
					waittingDialog.dismiss();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * show the dialog.
	 */
	private void showWaittingDialog() {
		// Created on the first call and reused afterwards.
		if (waittingDialog == null) {
			waittingDialog = new ProgressDialog(this);
			waittingDialog.setMessage(getResources().getString(
					R.string.loading_info));
		}
		waittingDialog.show();
		
		// Dismisses the dialog after 15 s if no reply comes; a completion or failure message
		// removes this pending message.
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, TIMEOUT_LENGHT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NoticeDetailActivity.class);
		
		Bundle bundle = new Bundle();
		// position indexes noticeList, the same list the adapter was built from. The Notice is
		// passed serialized under "noticeitem".
		bundle.putSerializable("noticeitem", noticeList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
