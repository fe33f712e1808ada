package com.telnorel.xiangqin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.preference.AlarmCache;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.receiver.AlarmReceiver;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.tips.TipsActivity;

/**
 * Launcher. Restores a saved login and fetches a fresh token for it, records that the app was used
 * and schedules the reminder alarm, then opens the tab shell (logged in) or the tips (logged out).
 */
public class WelcomeActivity extends Activity {

    /**
     * How long the splash stays up at most; a logged-in user moves on as soon as the token arrives.
     */
    private static final int SPLASH_LENGTH = 1500;
    /**
     * This value only has to differ from the RequestInterface message codes this handler also
     * receives.
     */
    private static final int WHAT_SPLASH_DONE = 0xffd1;

    /**
     * AlarmCache reminds after three days without use, so the alarm looks that often.
     */
    private static final long REMIND_INTERVAL = 259200000L;

    /**
     * Read once in onCreate; it decides the next screen even if the token request fails.
     */
    private boolean isLogin;
    /**
     * Both the token message and the splash timeout call startNextActivity; this flag makes the
     * second call do nothing.
     */
    private boolean started = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RequestInterface.MSG_REQUEST_TOKEN_SUCCESS:
            case WHAT_SPLASH_DONE:
                startNextActivity();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        AlarmCache.getInstance().setUpUseAppTime(this);
        setRemindAlarm();

        UserConfigPreference preference = UserConfigPreference.getInstance(this);
        isLogin = preference.getIsLogin();
        if (isLogin) {
            // Request is restored from the preferences before the token request goes out.
            Request.initConfig(preference);
            RequestInterface.requestAccessToken(handler, preference.getMobile(), preference.getPassword());
        }
        // Always posted, so a failed or slow token request still leaves the splash after 1500 ms.
        // A logged-out user waits the full time.
        handler.sendEmptyMessageDelayed(WHAT_SPLASH_DONE, SPLASH_LENGTH);
    }

    /**
     * REMIND_INTERVAL is 3 × 24 × 60 × 60 × 1000 = 259200000 ms.
     */
    private void setRemindAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The same request code and intent give the same PendingIntent each time, so setRepeating
        // replaces the previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Each start pushes the first alarm three days past this use.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_INTERVAL,
                REMIND_INTERVAL, pendingIntent);
    }

    private void startNextActivity() {
        if (started) {
            return;
        }
        started = true;
        // Removes the pending timeout once the token has arrived.
        handler.removeMessages(WHAT_SPLASH_DONE);
        Intent intent = new Intent(this, isLogin ? MainActivity2.class : TipsActivity.class);
        startActivity(intent);
        // Finished so Back does not return to the splash.
        finish();
    }
}
