/*
 * Shows the About screen: the shared title bar, whose back button closes the activity and whose
 * settings button is hidden, plus the app name followed by the installed version name.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnorel.xiangqin.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.about);

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		TextView setting = (TextView) findViewById(R.id.setting);
		setting.setVisibility(View.GONE);
		
		TextView versoin = (TextView) findViewById(R.id.versonname);
		
		try {
			// The version comes from the package manager for this app's own package; if the lookup
			// fails, the fixed text 1.0.0 is shown after the app name instead.
			versoin.setText(getResources().getString(R.string.app_name)+getPackageManager().getPackageInfo( this.getPackageName(),0 ).versionName);
		} catch (Resources.NotFoundException e) {
			versoin.setText(getResources().getString(R.string.app_name)+"1.0.0");
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			versoin.setText(getResources().getString(R.string.app_name)+"1.0.0");
			e.printStackTrace();
		}
	}
}
