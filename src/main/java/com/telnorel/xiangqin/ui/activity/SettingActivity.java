/*
 * The settings screen. Feedback is sent through RequestInterface, and the result comes back to
 * this screen's Handler as a toast. About and invite open their own screens. Logout posts to
 * LOG_OUT_URL with the user's uid, then clears the saved login from the app's preferences, the
 * static state of Request and SdkRequest, and the contact preference. It then returns RESULT_OK to
 * the caller and finishes.
 */
package com.telnorel.xiangqin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.HttpReqTask;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.yuntongxun.kitsdk.preference.ContactPreference;
import com.yuntongxun.kitsdk.taoqjreq.SdkRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置: feedback, about, invite and logout. Opened for a result from the Mine tab; RESULT_OK means
 * the user logged out, and the caller then shows the tips.
 */
public class SettingActivity extends Activity implements View.OnClickListener, ConnectURL.RequestURL {

    /**
     * Created on the first logout and reused if logout runs again while this screen exists.
     */
    private ProgressDialog waittingDialog;

    /**
     * Handles only the feedback answers. Logout does not go through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RequestInterface.MSG_FEEDBACK_SUCCESS:
                Toast.makeText(SettingActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                break;
            case RequestInterface.MSG_FEEDBACK_FAILED:
                Toast.makeText(SettingActivity.this, "反馈提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setVisibility(View.GONE);

        findViewById(R.id.feedback_layout).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        findViewById(R.id.invite_layout).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.feedback_layout:
            showFeedbackDialog();
            break;
        case R.id.about_layout:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        case R.id.invite_layout:
            startActivity(new Intent(this, InviteActivity.class));
            break;
        case R.id.btn_logout:
            logout();
            break;
        default:
            break;
        }
    }

    /**
     * The EditText is built in code and handed to the dialog as its view, so the OK listener reads
     * it directly.
     */
    private void showFeedbackDialog() {
        final EditText message = new EditText(this);
        message.setHint("请写下您的意见或建议");
        message.setMinLines(4);
        new AlertDialog.Builder(this, R.style.myDialogTheme).setTitle("意见反馈").setView(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = message.getText().toString().trim();
                        // The dialog closes on OK either way, so empty feedback is dropped after a
                        // toast and nothing is sent.
                        if (text.isEmpty()) {
                            Toast.makeText(SettingActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RequestInterface.requestFeedback(handler, text);
                    }
                }).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Tells the server, then forgets the saved login whatever it answered, so logging out also
     * works offline.
     */
    private void logout() {
        // Request.getUID() is read before clearLogin runs, so the server learns which user logged
        // out.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", Request.getUID()));
        Request request = new Request(Request.METHOD.POST, LOG_OUT_URL);
        request.setmPostParams(params);

        if (waittingDialog == null) {
            waittingDialog = new ProgressDialog(this);
            waittingDialog.setMessage(getResources().getString(R.string.loading_info));
        }
        // Shown before the request starts and dismissed in onPostExecute.
        waittingDialog.show();

        new HttpReqTask() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Checked because the dialog may already have been dismissed.
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                // Runs whatever result came back, including a failed request, so the local session
                // always ends.
                clearLogin();
                // Set before finish so the caller receives RESULT_OK in onActivityResult.
                setResult(RESULT_OK);
                finish();
            }
        }.execute(request);
    }

    /**
     * Clears the login from each place that holds it: the app's saved preferences, Request's
     * static fields, SdkRequest's fields and the contact preference. Clearing only some would
     * leave another part of the app sending the old token.
     */
    private void clearLogin() {
        UserConfigPreference preference = UserConfigPreference.getInstance(this);
        preference.saveIsLogin(false);
        preference.saveAccesstoken("");
        Request.setIsLogin(false);
        Request.setAccess_token("");
        // or a 4001 answer to a guest's request would fetch a token for this user again
        Request.setMOBILE("");
        Request.setPASSWD("");
        // The IM kit keeps its own login flag and token, so they are cleared separately from
        // Request's.
        SdkRequest.setIsLogin(false);
        SdkRequest.setAccess_token("");
        ContactPreference.getInstancee(this).saveAccesstoken("");
    }
}
