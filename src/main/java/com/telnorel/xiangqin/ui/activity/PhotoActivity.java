/*
 * Shows a swipeable gallery of images whose paths arrive under "image_url", starting at
 * "current_page", with a row of dot indicators. Each page is a new ImageView loaded through
 * ImageLoader from ConnectURL.getImageUrl. A page-change listener moves the highlighted dot, with
 * currentPage as the shared index of that dot.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;

import java.util.List;

public class PhotoActivity extends Activity {

	private ViewPager viewPager;
	private ImageView[] tips;
	private List<String> imagesUrl;

	/**
	 * Index of the dot that is currently white; onPageSelected updates it.
	 */
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentPage = getIntent().getIntExtra("current_page", 0);
	
		setContentView(R.layout.activity_photo);
		imagesUrl = getIntent().getStringArrayListExtra("image_url");
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		LinearLayout tipsBox = (LinearLayout) findViewById(R.id.tipsBox);
		// One dot per image: the starting page's dot is white and the rest use color_bg_2.
		tips = new ImageView[imagesUrl.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = img;
			if (i == currentPage) {
				img.setBackgroundResource(R.color.color_white);
			} else {
				img.setBackgroundResource(R.color.color_bg_2);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			// addView applies these wrap-content params, with 5 px side margins, to the dot.
			tipsBox.addView(img, params);
		}

		// 设置数据
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return imagesUrl.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is the ImageView itself, which is why destroyItem can remove it
				// directly.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			private void loadingImage(String url, ImageView iv) {
				ImageLoader.getInstance().displayImage(ConnectURL.getImageUrl(url), iv);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView im = new ImageView(PhotoActivity.this);
				// Positions past the end of the list get an empty ImageView.
				if (imagesUrl.size() > position) {
					String url = imagesUrl.get(position);
					loadingImage(url, im);
				}
				container.addView(im);
				return im;
			}
		};
		viewPager.setAdapter(adapter);
		// 页面切换时更新指示点
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("rf", String.valueOf(position));

				// 改变为普通状态
				tips[currentPage].setBackgroundResource(R.color.color_bg_2);

				// 改变当前背景为选中状态
				currentPage = position;
				tips[position].setBackgroundResource(R.color.color_white);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens on the requested page once the adapter and listener are in place.
		viewPager.setCurrentItem(currentPage);
	}
}
