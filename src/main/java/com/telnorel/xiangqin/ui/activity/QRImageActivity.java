/*
 * Displays the bitmap returned by QRImage.createImage in an ImageView, with a button that closes
 * the screen.
 */
package com.telnorel.xiangqin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.util.QRImage;

public class QRImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrimage);
		
		ImageView image = (ImageView)this.findViewById(R.id.qr_image);
		// The bitmap is built when the screen is created and set before the close button is wired.
		image.setImageBitmap(QRImage.createImage());
		
		Button close = (Button)this.findViewById(R.id.btn_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
