/*
 * Shows a grid of recommended people passed in under the list extra and lets the user follow the
 * ones selected in the adapter. The follow button turns the selected positions into a uid string
 * and sends it through RequestInterface.requestAttention, whose reply comes back to the handler.
 * Cancel just closes the screen.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.adapter.RemindAdapter;

import java.util.List;

public class EverydayRemindActivity extends Activity implements ConnectURL.RequestURL,ConnectURL.Action{
public static final String TAG="EverydayRemindActivity";
private GridView gridView;
private RemindAdapter adapter;
private List<PersonalInfo> list;
private Button attention;
private Button cancel;
  Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A failed follow says so and leaves the choice open; a success closes the screen.
			if (msg.what == RequestInterface.MSG_ATTENTION_FAIL) {
				Toast.makeText(EverydayRemindActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any message other than the failure code is taken as success.
			Toast.makeText(EverydayRemindActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
			EverydayRemindActivity.this.finish();
		}
	};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle bundle=getIntent().getExtras();
	if(bundle!=null){		
		// Without the extra, list stays null and the adapter is given null.
		list=(List<PersonalInfo>) bundle.getSerializable("list");
	}
	setContentView(R.layout.activity_everyday_remind);
	gridView=(GridView)findViewById(R.id.gridview_remind);
	adapter=new RemindAdapter(EverydayRemindActivity.this, list);
	gridView.setAdapter(adapter);
	attention=(Button)findViewById(R.id.btn_attention);
	attention.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			List<Integer> index=adapter.getIndex();
			if(index.size()>0){
				// Selected uids are joined with '|'
				StringBuffer uid=new StringBuffer();
				for (int id:index) {
					// Positions past the end of the list are skipped.
					if (list != null && list.size() > id) {
				uid.append(list.get(id).getBase().getUid()+"|");
					}
				}
				if(uid.length()>0){
					// Drops the trailing separator: positions 0 and 2 with uids 11 and 13 give
					// "11|13|" and then "11|13". If no position was usable, nothing is sent.
					uid.setLength(uid.length()-1);
					RequestInterface.requestAttention(handler,uid.toString());
				}
			}else{
				Toast.makeText(EverydayRemindActivity.this, "请选择要关注的对象哦！", Toast.LENGTH_SHORT).show();
			}
		}
	});	
	cancel = (Button) findViewById(R.id.btn_cancel);
	cancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			EverydayRemindActivity.this.finish();
		}
	});
}
}
