/*
 * Exercises four background paths. The first is the reminder alarm that WelcomeActivity schedules.
 * The second is CrashHandler writing and counting a crash log. The third is the person store
 * behind DatabaseInterface and the entity helpers. The fourth is the chat kit's own token fetch
 * with SdkRequest. The reminder test moves the last-use time in the ALARM_LONG_TIME_KEY
 * preferences and fires the scheduled alarm through ShadowAlarmManager. The store and kit tests
 * need the replacement server: one stores real profiles from getUserInfoServlet after signIn, and
 * the other compares a kit call made without a token to one made after SdkRefreshToken saved one.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.telnorel.xiangqin.CrashHandler;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.database.DatabaseInterface;
import com.telnorel.xiangqin.database.PersonDatabaseHelper;
import com.telnorel.xiangqin.entity.AttentionInfo;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.entity.Requirement;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.ui.activity.WelcomeActivity;
import com.yuntongxun.kitsdk.preference.ContactPreference;
import com.yuntongxun.kitsdk.taoqjreq.SdkRefreshToken;
import com.yuntongxun.kitsdk.taoqjreq.SdkRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

/** Issue 14: the unused-app reminder, the crash log, the local person store and the kit's token refresh. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259200000.
     */
    private static final long THREE_DAYS = 259200000L;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reminderComesOnlyThreeDaysAfterTheLastUseAndOpensTheApp() throws Exception {
        long start = System.currentTimeMillis();
        // Launching WelcomeActivity records the use and schedules the alarm peeked at below.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // start is taken before setup, so the first trigger falls no sooner than three days after
        // the launch.
        assertTrue(alarm.getTriggerAtMs() >= start + THREE_DAYS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        fire(alarms, null); // right after the use
        // A last use one minute short of three days ago is still too recent, so there is still no
        // notification.
        fire(alarms, System.currentTimeMillis() - THREE_DAYS + 60000);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A last use exactly three days back is old enough, and notification id 1 is posted.
        fire(alarms, System.currentTimeMillis() - THREE_DAYS);
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals("亲家，快来看看吧，又新增了很多青年才俊，赶紧选几个关注吧",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's PendingIntent starts WelcomeActivity, and the application's
        // shadow records the start.
        reminder.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fires the (repeating) alarm when the last use lies at lastUse (null: as WelcomeActivity recorded it). */
    private void fire(ShadowAlarmManager alarms, Long lastUse) {
        if (lastUse != null) {
            app.getSharedPreferences("ALARM_LONG_TIME_KEY", 0).edit().putLong("active_use_time", lastUse).commit();
        }
        // The alarm is repeating, so peekNextScheduledAlarm finds it again on each call and one
        // schedule serves all three firings.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uncaughtExceptionWritesTheCrashFileWithDeviceInfoAndCountsIt() throws Exception {
        // The storage state is set to mounted before the crash, so external storage counts as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(TaoQinjiaApplication.getsStoreFilePath() + "crash");
        // The count for version name 1.0 is read first, so the check at the end is relative rather
        // than an absolute number.
        int crashes = CrashHandler.getApkCrashTimes("1.0");
        SecurityManager previous = System.getSecurityManager();
        // CrashHandler ends the process; only here, the exit is refused so that the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The throw stops the exit call, so the crashing thread ends and the JVM keeps
                // running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception escapes a plain new thread and reaches the default uncaught-exception
            // handler, which the assertions below show to be CrashHandler.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("资料页出错");
                }
            });
            thread.start();
            // join waits until the handler has finished before the directory is read.
            thread.join();
        } finally {
            System.setSecurityManager(previous);
        }
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        // The log must hold the version name, a device field (MODEL=) and the exception type with
        // its message.
        assertTrue(log, files[0].getName().startsWith("crash-") && log.contains("versionName=1.0")
                && log.contains("MODEL=") && log.contains("IllegalStateException: 资料页出错"));
        assertEquals(crashes + 1, CrashHandler.getApkCrashTimes("1.0"));
    }

    @Test
    public void personStoreInsertsUpdatesByUidQueriesUpdatesAndDeletes() throws Exception {
        startServer();
        signIn("10005", 2);
        // Two real profiles from the server, each with base and requirement objects under data.
        JSONObject first = post("/User/getUserInfoServlet", "id", "10001", "browse", "0").getJSONObject("data");
        JSONObject second = post("/User/getUserInfoServlet", "id", "10003", "browse", "0").getJSONObject("data");
        ContentResolver resolver = app.getContentResolver();

        long id1 = DatabaseInterface.insertBase(resolver, Base.parseDataFromJson(first.getJSONObject("base")));
        Base other = Base.parseDataFromJson(second.getJSONObject("base"));
        long id2 = DatabaseInterface.insertBase(resolver, other);
        // Two distinct uids give two distinct positive row ids.
        assertTrue(id1 + " " + id2, id1 > 0 && id2 > 0 && id1 != id2);
        DatabaseInterface.insertRequirement(resolver, Requirement.parseDataFromJson(first.getJSONObject("requirement")));
        Base again = Base.parseDataFromJson(first.getJSONObject("base"));
        again.setOccupation("高级工程师");
        // Inserting a Base whose uid is already stored updates that row and returns its id instead
        // of adding a third.
        assertEquals(id1, DatabaseInterface.insertBase(resolver, again));

        List<PersonalInfo> people = DatabaseInterface.getPersonInfo(resolver);
        assertEquals(2, people.size());
        // getPersonInfo gives no fixed order, so the entry is picked by uid 10001.
        PersonalInfo wang = people.get(people.get(0).getBase().getUid().equals("10001") ? 0 : 1);
        assertEquals("高级工程师", wang.getBase().getOccupation());
        // Only 10001's requirement was inserted, and it comes back joined to that person.
        assertNotNull(wang.getRequirement());

        other.setOccupation("主治医生");
        // updateBase and deleteBase both return the id of the row they touched.
        assertEquals(id2, Base.updateBase(resolver, other));
        assertEquals("主治医生", Base.getBase(resolver, id2).getOccupation());
        assertEquals(id2, Base.deleteBase(resolver, id2));
        // One Base is left after 10003's is deleted.
        assertEquals(1, DatabaseInterface.getBases(resolver).size());

        JSONArray follows = new JSONArray().put(new JSONObject().put("uid", "10003").put("mobile", "13800000003")
                .put("surname", "张").put("childsex", "1").put("isRead", "0").put("gzDate", "2024-05-01 10:00:00"));
        // Built from the minimal shape the factory accepts, with gzDate present.
        DatabaseInterface.insertAttentionInfo(resolver, AttentionInfo.newInstanceFromJson(follows, 0));
        assertEquals("张", DatabaseInterface.getAttentionInfos(resolver).get(0).getSurname());

        // loadInBackground runs the loader's query directly on this thread and finds the one
        // remaining Base.
        Cursor sorted = Base.getCloudBasesCursorLoader(app).loadInBackground();
        assertEquals(1, sorted.getCount());
        sorted.close();
        // A raised database version rebuilds the three tables empty.
        PersonDatabaseHelper helper = new PersonDatabaseHelper(app);
        // Calling onUpgrade directly from version 1 to 2 empties all three tables checked below.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertTrue(DatabaseInterface.getBases(resolver).isEmpty() && DatabaseInterface.getAttentionInfos(resolver).isEmpty()
                && DatabaseInterface.getRequirements(resolver).isEmpty());
    }

    @Test
    public void kitGetsAndKeepsATokenAndItsSignedCallIsAccepted() throws Exception {
        startServer();
        UserConfigPreference prefs = UserConfigPreference.getInstance(app);
        prefs.saveUid("10006");
        prefs.saveMobile("13800000006");
        prefs.savePassword("qj10006");
        prefs.saveIsLogin(true);
        // With the SdkRequest token cleared, the first call goes out without one.
        SdkRequest.setAccess_token("");
        // initConfig gives the kit the mobile and password saved above, read back below through
        // getMOBILE and getPASSWD.
        SdkRequest.initConfig(prefs.getPreferences());
        // Without a token the server answers status 4001 instead of 1.
        assertEquals(4001, kitCall());

        ContactPreference kitPrefs = ContactPreference.getInstancee(app);
        // The kit's saved token is cleared, so the wait below ends only once a new one is stored.
        kitPrefs.saveAccesstoken("");
        SdkRefreshToken.requestAccessToken(app, new Handler(Looper.getMainLooper()), SdkRequest.getMOBILE(),
                SdkRequest.getPASSWD());
        // Up to ten settles, each sleeping about one second of real time while the request runs.
        for (int i = 0; i < 10 && kitPrefs.getAccesstoken().isEmpty(); i++) {
            settle();
        }
        assertFalse(kitPrefs.getAccesstoken().isEmpty());
        // With the saved token the same call is accepted and returns status 1.
        assertEquals(1, kitCall());
    }

    /**
     * Posts getUserInfoServlet for 10006 through the kit's own request class and returns the
     * reply's status.
     */
    private int kitCall() {
        SdkRequest request = new SdkRequest(app, SdkRequest.METHOD.POST, "/User/getUserInfoServlet");
        request.setmPostParams(params("id", "10006", "browse", "0"));
        request.doRequest();
        return request.parseJsonReturnInt("status");
    }
}
