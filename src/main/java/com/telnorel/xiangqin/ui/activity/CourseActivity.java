/*
 * Lists courses grouped by category. onCreate sends the course-list request and shows a progress
 * dialog. When the reply arrives, a status of 1 parses the data array into itemCourseList and
 * signals the handler, which builds one block per category with one clickable row per course.
 * Tapping a row opens CourseDetailActivity with that course. The handler also closes the dialog on
 * completion, failure or the 15-second timeout, whichever comes first.
 */
package com.telnorel.xiangqin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.ContentCourse;
import com.telnorel.xiangqin.entity.ItemCourse;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseActivity extends Activity implements ConnectURL.RequestURL,ConnectURL.Action {
	private static final String TAG = "CourseActivity";
	private ProgressDialog waittingDialog;
	/**
	 * Milliseconds before the dialog is closed even if no reply has arrived.
	 */
	private static final int TIMEOUT_LENGHT = 15000;
	/**
	 * Handler message codes; only their being distinct matters.
	 */
	private static final int WHAT_REQUEST_COMPLETE = 0xcccf;
	private static final int WHAT_REQUEST_FAIL = 0xcccc;
	private static final int WHAT_REQUEST_TIMEOUT = 0xccff;
	private List<ItemCourse> itemCourseList;
	private LinearLayout itemLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is sent before the layout is set, but the list is built only in
		// handleMessage, which runs on the main thread after onCreate returns, so itemLayout is
		// assigned by then.
		getListCourseFormServlet();
		setContentView(R.layout.activity_course);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.mine_teach);

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CourseActivity.this.finish();
			}
		});

		TextView setting = (TextView) findViewById(R.id.setting);
		setting.setVisibility(View.GONE);
		
		itemLayout=(LinearLayout)findViewById(R.id.item_layout);
		
	}
	@SuppressLint("InflateParams") 
	private void addViewLayout(){
		if(itemCourseList!=null&&itemCourseList.size()>0){
			LinearLayout layout;
			LinearLayout imLayout;
			LinearLayout ctLayut;
			TextView typename;
			TextView title;
			// The category header padding of 14 dp is converted to pixels; the course rows below
			// use a fixed 40 pixels.
			int padding = (int) TaoQinjiaApplication.dip2Px(14);
			for(final ItemCourse itemCourse:itemCourseList){
				// Each category gets its own inflated block with its type name as the header, and
				// its courses are added to that block's content_layout.
				layout= (LinearLayout) LayoutInflater.from(CourseActivity.this).inflate(R.layout.layout_course_item, null);
				itemLayout.addView(layout);
				typename =(TextView)layout.findViewById(R.id.typename);
				typename.setPadding(padding, padding, padding, padding);
				typename.setText(itemCourse.getTypename());
				   imLayout =(LinearLayout)layout.findViewById(R.id.content_layout);
					for(final ContentCourse content:itemCourse.getList()){
						ctLayut = (LinearLayout) LayoutInflater.from(CourseActivity.this).inflate(R.layout.course_content_item, null);
						imLayout.addView(ctLayut);
						
						title = (TextView)ctLayut.findViewById(R.id.course_title);
						title.setPadding(40, 40, 40, 40);
						title.setText(content.getTitle());
						// The loop variable is final so that each listener keeps its own course.
						ctLayut.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								LogUtil.d(TAG, "on click "+content.getTitle());
								startCourseDetailActivity(content);
							}
						});
					}
			}
		}
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases fall through: completion and failure also cancel the timeout and close the dialog
			switch (msg.what) {
			case WHAT_REQUEST_COMPLETE:
				addViewLayout();
			case WHAT_REQUEST_FAIL:
				handler.removeMessages(WHAT_REQUEST_TIMEOUT);
			// A timeout only closes the dialog; a reply that arrives later still builds the list
			// through WHAT_REQUEST_COMPLETE.
			case WHAT_REQUEST_TIMEOUT:
				if (waittingDialog != null && waittingDialog.isShowing())
					waittingDialog.dismiss();
				break;
			}
		};
	};
    private void getListCourseFormServlet(){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	 params.add(new BasicNameValuePair("uid", Request.getUID()));
 		Request request = new Request(Request.METHOD.POST, "/System/listCourseServlet");
 		request.setmPostParams(params);
 		showWaittingDialog();
 		new HttpReqTask() {
 			@Override
			protected void onPostExecute(String result) {
				// A status of 1 means success; any other value sends the failure message.
				if (request.parseJsonReturnInt("status") == 1) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						itemCourseList=ItemCourse.getItemCoursesByJson(jsonObj.getJSONArray("data"));
						handler.sendEmptyMessage(WHAT_REQUEST_COMPLETE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
				handler.sendEmptyMessage(WHAT_REQUEST_FAIL);
				}
			}
		}.execute(new Request[] { request });
    }
	/**
	 * Reuses one dialog across calls and schedules the timeout message each time the dialog is
	 * shown.
	 */
	private void showWaittingDialog() {

		if (waittingDialog == null) {
			waittingDialog = new ProgressDialog(this);
			waittingDialog.setMessage(getResources().getString(
					R.string.loading_info));
		}
		waittingDialog.show();
		handler.sendEmptyMessageDelayed(WHAT_REQUEST_TIMEOUT, TIMEOUT_LENGHT);
	}
	private void startCourseDetailActivity(ContentCourse item) {
		Intent intent = new Intent(this, CourseDetailActivity.class);
		Bundle bundle = new Bundle();
		// This key must match the one CourseDetailActivity reads back.
		bundle.putSerializable("courseitem", item);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
