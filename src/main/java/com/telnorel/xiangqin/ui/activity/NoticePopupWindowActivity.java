/*
 * Shows a list of notices, passed serialized under "list_notice", one at a time in a window sized
 * to the full display. A single button advances through them and closes the screen after the last.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Notice;

import java.util.List;

/**
 * 显示公告内容的弹出窗体
 */
public class NoticePopupWindowActivity extends Activity implements ConnectURL.RequestURL, ConnectURL.Action {
	private TextView noticeTitle;
	private TextView noticeContent;
	private Button btnNext;
	private List<Notice> noticeList;
	/**
	 * One-based page number; the notice shown is noticeList.get(pageIndex - 1).
	 */
	private int pageIndex = 1;
	
	/**
	 * Does nothing for a null or empty list. With three notices, pages 1 and 2 label the button
	 * "next", and page 3 labels it with the system ok string.
	 */
	private void refreshNoticeInfo(){
		if(noticeList != null && noticeList.size() > 0){
			noticeTitle.setText(Html.fromHtml(noticeList.get(pageIndex-1).getTitle()));
			noticeContent.setText(Html.fromHtml(noticeList.get(pageIndex-1).getContent()));
			
			if (pageIndex == noticeList.size()) {
				btnNext.setText(getResources().getString(android.R.string.ok));
			}else{
				btnNext.setText(getResources().getString(R.string.next));
			}
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		DisplayMetrics dm = TaoQinjiaApplication.getDpMetrics();
		// Runs on every start, so the window takes its width and height from the application's
		// display metrics.
		this.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			noticeList = (List<Notice>) bundle.getSerializable("list_notice");
		}
		
		setContentView(R.layout.acticity_popup_window_notice);
		
		noticeTitle = (TextView)this.findViewById(R.id.notice_title);
		noticeContent = (TextView)this.findViewById(R.id.notice_content);
		btnNext = (Button)this.findViewById(R.id.btn_next);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the last page the click closes the screen; otherwise it advances one page and
				// redraws.
				if (pageIndex == noticeList.size()) {
					finish();
				}else{
					pageIndex++;
					refreshNoticeInfo();
				}
				
			}
		});
		refreshNoticeInfo();
	}
}
