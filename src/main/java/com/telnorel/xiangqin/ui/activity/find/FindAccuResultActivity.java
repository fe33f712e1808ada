/*
 * Shows the result of an exact user-ID search. The text in the search field is posted to the
 * server when the title-bar button is pressed or the list is pulled to refresh, and the parsed
 * users replace the rows shown through the adapter. Tapping a row remembers its position and opens
 * the person-detail screen. When that screen returns OK, the remembered row gets gz_flag 1 and the
 * list is redrawn. The list, the adapter and the selected position are shared by the network
 * callback, the click handler and the result callback.
 */
package com.telnorel.xiangqin.ui.activity.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.adapter.FindResultAdapter;
import com.telnorel.xiangqin.widget.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAccuResultActivity extends Activity implements ConnectURL.RequestURL,
	ConnectURL.Action, ZrcListView.OnItemClickListener{
	
	/**
	 * Backs the adapter and is changed in place with clear and addAll, so the adapter keeps seeing
	 * the same list object.
	 */
	private List<Base> list = new ArrayList<Base>();
	private FindResultAdapter adapter;
	private ZrcListView listView;
    private EditText etSearch;
	
	/**
	 * A value of -1 means no row has been opened yet. onActivityResult checks the range before
	 * using it.
	 */
	private int currentselectedItem = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accu_result);
		etSearch = (EditText) findViewById(R.id.et_search);
		
		listView = (ZrcListView) findViewById(R.id.content_list);
        adapter = new FindResultAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);//设置itemclick监听
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				searchFromServtel();
			}
		}); 
		
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(R.string.accu_search);
		
		TextView tv_back=(TextView)findViewById(R.id.back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv_setting=(TextView)findViewById(R.id.setting);
		tv_setting.setText(R.string.find_right);
		tv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field sends nothing from the button. The pull-to-refresh listener sends
				// whatever the field holds.
				if (etSearch.getText().length()>0) {
					searchFromServtel();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from the detail screen, so focus and the
		// forced keyboard come back each time.
		etSearch.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
	    imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
	}
	
	private void searchFromServtel() {
		final Request request = new Request(Request.METHOD.POST, "/User/findUserServlet");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "accurate"));//精确搜索
		params.add(new BasicNameValuePair("id", etSearch.getText().toString()));//用户ID
		request.setmPostParams(params);

		new HttpReqTask() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// The status is read through the request object, while the user array below is
				// parsed from the result string.
				if (request.parseJsonReturnInt("status") == 1) {
					
					try {
						JSONObject o = new JSONObject(result);
						JSONArray array = o.getJSONObject("data").getJSONArray("userList");
						// Rows are collected here first, so a reply with no entries, or with only
						// entries that parse to null, leaves the current rows on screen. For
						// example, two entries that both give null leave tmp empty and take the
						// refresh-fail branch.
						List<Base> tmp = new ArrayList<Base>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = (JSONObject) array.get(i);
							Base base = Base.parseDataFromJson(json);
							if (base != null)
								tmp.add(base);
						}
						// Load-more is started only when at least one user was parsed; otherwise
						// it is stopped.
						if (tmp.size()>0) {
							list.clear();
							list.addAll(tmp);
							adapter.notifyDataSetChanged();
							listView.setRefreshSuccess();
					        listView.setRefreshSuccess("");
					        listView.startLoadMore();
						} else {
							listView.setRefreshFail();
					        listView.setRefreshFail("");
							listView.stopLoadMore();
						}
						
					} catch (JSONException e) {
						// On malformed JSON the refresh state is not updated in either direction.
						e.printStackTrace();
					}					
					
				} else {
					// A non-1 status ends the refresh as failed and shows the server's message
					// text in a dialog.
					listView.setRefreshFail("");
					showDialogNothing(request.parseJsonReturnErrorMsg("message"));
				}
			}

		}.execute(request);

	}


	/**
	 * 查看个人详情
	 */
	private void startPeopleDetailActivity(Base psrson) {
		Intent intent = new Intent(this, PersonDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen gets no serialized object under "person"; it gets the uid, both flags,
		// the mobile number and the surname as separate extras.
		bundle.putSerializable("person", null);
		bundle.putString("uid", psrson.getUid());
		bundle.putInt("gz_flag", psrson.getGz_flag());
		bundle.putInt("bgz_flag", psrson.getBgz_flag());
		bundle.putString("mobile", psrson.getMobile());
		bundle.putString("username", psrson.getSurname());
		
		intent.putExtra("bundle_person", bundle);
		// This request code must match the one checked in onActivityResult, or the row update is
		// skipped.
		startActivityForResult(intent, 52380);
	}
    /**
     * 打开个人详情，返回后在回调中刷新adapter
     */
	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		Base person = list.get(position);
		// This is the index into list that onActivityResult updates after the detail screen
		// closes.
		currentselectedItem = position;
		startPeopleDetailActivity(person);
	}
	
    
	private void showDialogNothing(String msg) {
		new AlertDialog.Builder(this, R.style.myDialogTheme).setMessage(msg)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create().show();
	}

    /**
     * 接收到关注/取消关注回调，目前只针对关注事件直接跟新ui
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 52380){
			// A refresh while the detail screen was open can shrink the list, so the stored index
			// is checked against the current size.
			if(currentselectedItem>=0 && currentselectedItem<list.size()){
				list.get(currentselectedItem).setGz_flag(1);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	
}
