/*
 * Stand-in for the IM kit's chat screen (the messaging service is not to be had here): a plain
 * screen built in code with the conversation's title and a right-hand bar button that hands the
 * peer to the chat action provider the app registered.
 */
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.custom.provider.chat.ECCustomChatActionProvider;

public class ECChattingActivity extends Activity {

    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button right = new Button(this);
        right.setText("资料");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ECCustomChatActionProvider provider = ECDeviceKit.getCustomChatActionProvider();
                if (provider != null) {
                    provider.onRightavigationBarClick(ECChattingActivity.this, sessionId);
                }
            }
        });
        bar.addView(right);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        setContentView(root);
    }
}
