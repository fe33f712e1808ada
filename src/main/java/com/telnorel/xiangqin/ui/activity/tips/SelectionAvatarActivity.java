/*
 * Optional avatar step of the guide for non-guest users. The user takes a photo or picks one from
 * the gallery, and the crop helper produces a cropped image whose path is forwarded to
 * PersonalGuideActivity with the verification code and mobile number. Camera and gallery results
 * go to CropHelper.handleResult, which receives this activity as its CropHandler. The helper reads
 * the target through getCropParams and reports back through onPhotoCropped, onCropCancel and
 * onCropFailed. Skipping forwards avatar as it stands, which is null unless an earlier crop
 * succeeded.
 */
package com.telnorel.xiangqin.ui.activity.tips;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.widget.photocrop.CropHandler;
import com.telnorel.xiangqin.widget.photocrop.CropHelper;
import com.telnorel.xiangqin.widget.photocrop.CropParams;

public class SelectionAvatarActivity extends FragmentActivity implements CropHandler{
	public static final String TAG = "SelectionAvatarActivity";  
	private String verificationCode;
	private String mobile;
	/**
	 * Holds the cropped file's path once onPhotoCropped succeeds; PersonalGuideActivity uploads
	 * the image only if that file exists.
	 */
	private String avatar = null;
	
	/**
	 * One params object per activity; its uri is the camera's capture target and the cached file
	 * that is cleared before a gallery crop.
	 */
	private CropParams mCropParams = new CropParams();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			verificationCode = bundle.getString("verificationCode");
			mobile = bundle.getString("mobile");
		}
		setContentView(R.layout.activity_selection);
		((TextView)findViewById(R.id.title)).setText(R.string.push_avatar);
		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView setting = (TextView)findViewById(R.id.setting);
		setting.setVisibility(View.INVISIBLE);
		TextView title = (TextView)findViewById(R.id.notice_title);
		title.setText(R.string.avatar_label);
		
		Button camera = (Button)findViewById(R.id.find_girl);
		camera.setText(R.string.push_avatar_camera);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCamera();
			}
		});
		Button gallery = (Button)findViewById(R.id.find_boy);
		gallery.setText(R.string.push_avatar_gallery);
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callGallery();
			}
		});
		Button skip = (Button)findViewById(R.id.find_skip);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNextActivity();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to CropHelper first, which tells camera and crop results apart by its
		// own REQUEST_CAMERA and REQUEST_CROP codes.
		CropHelper.handleResult(this, requestCode, resultCode, data); // 结果处理  

        super.onActivityResult(requestCode, resultCode, data);  
	}
	private void callCamera(){
		// 调用相机  
      Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);  
      startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
	}
	private void callGallery(){
		// 调用相册  
        CropHelper.clearCachedCropFile(mCropParams.uri);  
  
          Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);  
          startActivityForResult(intent, CropHelper.REQUEST_CROP);  
	}
	private void startNextActivity(){
		Intent intent = new Intent(SelectionAvatarActivity.this,PersonalGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", verificationCode);
		bundle.putString("mobile", mobile);
		bundle.putString("avatar", avatar);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onPhotoCropped(Uri uri) {
		if (uri != null) {
            Log.d(TAG, "Crop Uri in path: " + uri.getPath());
            // getPath() keeps only the path part of the uri, which PersonalGuideActivity later
            // turns into a File.
            avatar = uri.getPath();
            Toast.makeText(this, "头像获取成功", Toast.LENGTH_SHORT).show();
            // A successful crop advances at once; with a null uri the user stays here and can
            // retry or skip.
            startNextActivity();
        } else {
            Toast.makeText(this, "头像获取失败!", Toast.LENGTH_SHORT).show();
        }
	}
	/**
	 * Cancel and failure leave the screen unchanged, so the user can try again or skip.
	 */
	@Override
	public void onCropCancel() {
		
	}
	@Override
	public void onCropFailed(String message) {
		
	}
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}
	@Override
	public Activity getContext() {
		return this;
	}
	
}
