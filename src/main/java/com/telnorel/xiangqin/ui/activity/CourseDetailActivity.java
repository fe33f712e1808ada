/*
 * Shows one course passed in under the courseitem extra: its HTML title, its HTML body with an
 * indented first line, and an optional image loaded with Universal Image Loader at screen width.
 * Without the extra, the text views keep whatever the layout sets.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.entity.ContentCourse;

public class CourseDetailActivity extends Activity{

	/**
	 * Shared by all instances; images are cached in memory and on disk, so a repeat view can be
	 * served from the cache.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer()).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentCourse item=null;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			item = (ContentCourse) bundle.getSerializable("courseitem");
		}
		setContentView(R.layout.activity_course_detail);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.mine_teach));

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CourseDetailActivity.this.finish();
			}
		});

		TextView setting = (TextView) findViewById(R.id.setting);
		setting.setVisibility(View.GONE);
		
		TextView courseTitle=(TextView)findViewById(R.id.course_title);
		TextView courseContent=(TextView)findViewById(R.id.course_content);
		final ImageView coursePhoto =(ImageView)findViewById(R.id.course_photo);
		// The image fills the screen width and its height follows the picture; the max height of
		// ten screen heights lets tall pictures grow well past one screen.
		int w=TaoQinjiaApplication.getDpMetrics().widthPixels;
		int h=TaoQinjiaApplication.getDpMetrics().heightPixels;
		ViewGroup.LayoutParams lp1 =coursePhoto.getLayoutParams();
		lp1.width=w;
		lp1.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		coursePhoto.setLayoutParams(lp1);
		coursePhoto.setMaxWidth(w);
		coursePhoto.setMaxHeight(h*10);
		if(item!=null){
		courseTitle.setText(Html.fromHtml(item.getTitle()));
		// The full-width spaces indent the first line; TextUtils.concat keeps the HTML result's
		// formatting.
		courseContent.setText(TextUtils.concat("　　", Html.fromHtml(item.getContent())));
		// A null or empty URL leaves the image view as the layout defines it.
		if(item.getImgurl()!=null&&!item.getImgurl().isEmpty()){
			ImageLoader.getInstance().displayImage(item.getImgurl(), coursePhoto,options);
		}
		}
		
	}
}
