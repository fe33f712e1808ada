/*
 * Reports another user. The user picks a reason from a RadioGroup and may add text.
 * RequestInterface posts the answer to this screen's Handler as a success or failure message.
 * Success shows a toast and closes the screen. Failure only shows a toast, so the user can submit
 * again.
 */
package com.telnorel.xiangqin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.request.RequestInterface;

/**
 * 举报: reports the user in the extra "uid" with a reason and an optional text.
 */
public class ReportActivity extends Activity implements View.OnClickListener {

    private String uid;
    private RadioGroup reasons;
    private EditText content;

    /**
     * Runs on the main thread, so it can show toasts and finish the activity directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RequestInterface.MSG_REPORT_SUCCESS:
                Toast.makeText(ReportActivity.this, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
                finish();
                break;
            // The screen stays open, keeping the chosen reason and text, so the user can press
            // submit again.
            case RequestInterface.MSG_REPORT_FAILED:
                Toast.makeText(ReportActivity.this, "举报失败，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the caller sent no "uid". It is passed on to the request unchanged.
        uid = getIntent().getStringExtra("uid");
        setContentView(R.layout.activity_report);

        ((TextView) findViewById(R.id.title)).setText(R.string.right_label);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setVisibility(View.GONE);

        reasons = (RadioGroup) findViewById(R.id.report_reason);
        content = (EditText) findViewById(R.id.report_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btn_submit:
            // The text is trimmed and sent even when empty, since only the reason is needed. Each
            // press sends a new request.
            RequestInterface.requestAddAccusation(handler, uid, content.getText().toString().trim(), getReportType());
            break;
        default:
            break;
        }
    }

    /**
     * The reason's number, 1 to 4 in the order of the choices.
     */
    private String getReportType() {
        // Returns -1 when nothing is checked. No child matches -1, so the method falls through to
        // "1".
        int checked = reasons.getCheckedRadioButtonId();
        // The number is the checked child's position among all the group's children, plus one. For
        // example, the third child checked gives "3".
        for (int i = 0; i < reasons.getChildCount(); i++) {
            if (reasons.getChildAt(i).getId() == checked) {
                return String.valueOf(i + 1);
            }
        }
        // Used when no reason is chosen, so the first reason is the default.
        return "1";
    }
}
