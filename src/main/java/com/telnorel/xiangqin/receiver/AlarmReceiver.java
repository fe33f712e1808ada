/*
 * Turns an alarm broadcast into a reminder for the user: when the AlarmCache check passes, it
 * shows a toast and posts a notification that opens WelcomeActivity when tapped, and otherwise it
 * does nothing.
 */
package com.telnorel.xiangqin.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.preference.AlarmCache;
import com.telnorel.xiangqin.ui.activity.WelcomeActivity;

/**
 * 闹钟接收器,实现推送功能
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AlarmCache.getInstance().judgeWhetherRemind(context)) {
			Toast.makeText(context, "提醒", Toast.LENGTH_LONG).show();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);

			// 设置点击通知栏之后,跳转到某个界面
			Intent notificationIntent = new Intent(context,
					WelcomeActivity.class);
			// NEW_TASK is required because the activity is started from a receiver's context
			// rather than an activity. CLEAR_TOP brings an existing WelcomeActivity to the front
			// instead of stacking another copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The app_name resource id is used here only as the request code. With
			// FLAG_UPDATE_CURRENT, each later alarm reuses the same PendingIntent and replaces its
			// extras.
			PendingIntent pendIntent = PendingIntent.getActivity(context,
					R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentTitle("淘亲家") // 设置通知栏标题
					.setAutoCancel(true)// 点击后自动消失
					.setContentText("亲家，快来看看吧，又新增了很多青年才俊，赶紧选几个关注吧")
					.setTicker("亲家，快来看看吧，又新增了很多青年才俊，赶紧选几个关注吧")
					// 通知首次出现在通知栏
					.setStyle(
							new NotificationCompat.InboxStyle()
									.addLine("亲家，快来看看吧")
									.addLine("又新增了很多青年才俊，赶紧选几个关注吧"))
					.setWhen(System.currentTimeMillis())// 设置通知时间
					.setPriority(Notification.PRIORITY_DEFAULT)// 設置該通知優先級
					.setOngoing(false)// 不是一個正在進行的通知
					.setDefaults(Notification.DEFAULT_SOUND)// 使用默认声音提醒
					.setSmallIcon(R.drawable.logo)// 设置通知小ICON
					.setContentIntent(pendIntent);
			Notification messageNotification = mBuilder.build();
			// Assigning flags overwrites whatever the builder set, so auto-cancel is left as the
			// only flag.
			messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
			// The id is fixed at 1, so each new reminder replaces the previous notification
			// instead of adding another.
			nm.notify(1, messageNotification);
		}

	}
}
