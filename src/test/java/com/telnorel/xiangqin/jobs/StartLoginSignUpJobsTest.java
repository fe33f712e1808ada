/*
 * Runs the start, tips, terms, login, sign-up and guest flows through Robolectric against the
 * running test server, and checks both the screens and what the server then holds. setUp clears
 * the singleton preferences and Request's static login fields, so each test begins logged out.
 * Flows advance through shared helpers: tap sends a real touch so a view that is not clickable
 * ignores it, waitFor settles the looper up to 20 times until a condition holds, and next waits
 * until the last started activity has the expected class, then builds it from that intent.
 * userInfo asks the server for a user through the app's Request and token, which also proves the
 * saved token works.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.activity.WelcomeActivity;
import com.telnorel.xiangqin.ui.activity.edit.*;
import com.telnorel.xiangqin.ui.activity.tips.*;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.widget.wheel.WheelView;
import com.yuntongxun.kitsdk.preference.ContactPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Issue 6/14: start, tips and terms, login of a registered user (and its error answers), sign-up
 * of a new mobile, guest browsing; through the screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginSignUpJobsTest {

    /**
     * Set in setUp and read by the tests to see what the screens saved.
     */
    private UserConfigPreference prefs;

    @Before
    public void setUp() {
        startServer();
        // The preferences are singletons that outlive a test's application: start logged out.
        prefs = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
        // commit writes synchronously, so the preferences are empty before any screen starts.
        prefs.getPreferences().edit().clear().commit();
        // The avatar url sits in a separate preference that must be cleared as well.
        ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).clearAvatarUrl();
        // Request keeps login state in static fields that outlive a test, so a token or uid left
        // by another test would otherwise be sent.
        Request.setAccess_token("");
        Request.setIsLogin(false);
        Request.setUID("");
        Request.setMOBILE("");
        Request.setPASSWD("");
    }

    @Test
    public void startSendsNewUserToTipsAndSavedLoginToMainWithFreshToken() throws Exception {
        Activity welcome = launch(WelcomeActivity.class, new Intent());
        // The welcome screen finishes at once; follow returns the activity it started.
        assertTrue(welcome.isFinishing());
        Activity tips = follow(welcome);
        assertTrue(tips instanceof TipsActivity);
        assertTrue(texts(tips.getWindow().getDecorView()).contains("欢迎来到淘亲家"));

        // A login saved earlier (as LoginActivity saves it), with the token of that day.
        prefs.saveUid("10002");
        // The same fields a login saves, with a token the server will not take.
        prefs.saveMobile("13800000002");
        prefs.savePassword("qj10002");
        prefs.saveAccesstoken("stale");
        prefs.saveIsLogin(true);
        launch(WelcomeActivity.class, new Intent());
        // Waits until the welcome screen's re-login has replaced the stale token.
        waitFor(() -> !prefs.getAccesstoken().equals("stale"));
        next(MainActivity2.class);
        assertFalse(prefs.getAccesstoken().isEmpty());
        // The server takes requests signed with it.
        assertEquals("10002", userInfo("10002").getJSONObject("base").getString("uid"));
    }

    @Test
    public void tipsPagesFollowAndTermsShowTb() throws Exception {
        TipsActivity tips = launch(TipsActivity.class, new Intent());
        View root = tips.getWindow().getDecorView();
        assertTrue(texts(root).contains("1/3"));
        tap(tips.findViewById(R.id.btn_next));
        assertTrue(texts(root).contains("按条件找亲家\n"));
        assertTrue(texts(root).contains("2/3"));
        tap(tips.findViewById(R.id.btn_next));
        assertTrue(texts(root).contains("关注与联系\n"));
        // The last page hides the next button, leaving login and guest.
        assertEquals(View.GONE, tips.findViewById(R.id.btn_next).getVisibility());

        tap(tips.findViewById(R.id.btn_login));
        // LoginActivity is built from the intent the tips screen started for a result.
        LoginActivity loginActivity = launch(LoginActivity.class, shadowOf(tips).getNextStartedActivityForResult().intent);
        tap(loginActivity.findViewById(R.id.item));
        Activity terms = follow(loginActivity);
        assertTrue(terms instanceof DisclaimerActivity);
        assertEquals("免责声明", ((TextView) terms.findViewById(R.id.title)).getText().toString());
        // The terms page loads its text from the tb.html asset, which must exist and not be empty.
        assertEquals("file:///android_asset/tb.html", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        InputStream in = terms.getAssets().open("tb.html");
        assertTrue(in.available() > 0);
        in.close();
    }

    @Test
    public void loginOfRegisteredUserSavesProfileAndOpensMain() throws Exception {
        TipsActivity tips = launch(TipsActivity.class, new Intent());
        LoginActivity login = logIn(tips, "13800000003");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A known mobile comes back RESULT_OK with isRegistered true.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isRegistered", false));

        // Saved: the login, a token the server takes, and the profile the server holds.
        assertEquals(Arrays.asList("10003", "13800000003", true), Arrays.asList(prefs.getUid(), prefs.getMobile(), prefs.getIsLogin()));
        JSONObject b = userInfo("10003").getJSONObject("base");
        // Server fields are compared as strings, so the numeric preferences are turned into
        // strings with "" +; the avatar is checked against ContactPreference, not
        // UserConfigPreference.
        assertEquals(Arrays.asList(b.getString("surname"), b.getString("sex"), b.getString("childsex"), b.getString("provinceid"),
                b.getString("cityid"), b.getString("avatar")), Arrays.asList(prefs.getSurname(), "" + prefs.getSex(),
                "" + prefs.getChildsex(), "" + prefs.getProvinceid(), "" + prefs.getCityid(),
                ContactPreference.getInstancee(login).getAvatarUrl()));
        // The tips screen finishes once it receives the login result.
        assertTrue(tips.isFinishing());
        next(MainActivity2.class);
    }

    @Test
    public void loginAnswersWrongCodeShortMobileAndEarlyResend() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText phone = (EditText) login.findViewById(R.id.phone_num);
        TextView send = (TextView) login.findViewById(R.id.btn_send);
        // Empty, then short: the grey button sends nothing.
        tap(send);
        phone.setText("1380000");
        tap(send);
        settle();
        assertFalse(send.isClickable());
        assertEquals(View.GONE, login.findViewById(R.id.msm_send_success).getVisibility());
        // verifyCode stays null while no code request has been answered.
        assertNull(ReflectionHelpers.getField(login, "verifyCode"));

        phone.setText("13800000004");
        tap(send);
        // Waits for the answer to be stored in the private field verifyCode.
        waitFor(() -> ReflectionHelpers.getField(login, "verifyCode") != null);
        String code = smsCode(login);
        // A second request before the minute is over: the button counts down and sends nothing.
        assertTrue(send.getText().toString().startsWith("稍后（"));
        tap(send);
        settle();
        // An unchanged code shows that the second tap sent no new request.
        assertEquals(code, smsCode(login));

        ((EditText) login.findViewById(R.id.captch)).setText(code.equals("0000") ? "1111" : "0000");
        tap(login.findViewById(R.id.btn_login));
        settle();
        assertEquals("验证码输入不正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpOfNewMobileThroughTheGuide() throws Exception {
        String mobile = "13912340001";
        // LoginActivity answers a new mobile with isRegistered=false, the code and the mobile.
        LoginActivity login = logIn(launch(TipsActivity.class, new Intent()), mobile);
        // A new mobile comes back with isRegistered false.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("isRegistered", true));

        ActivityController<SelectionGenusActivity> genus = next(SelectionGenusActivity.class);
        tap(genus.get().findViewById(R.id.find_boy));
        // Paused and stopped so it can be restarted once SelectionGenusActivity is started again.
        genus.pause().stop();
        SelectionCityActivity city = next(SelectionCityActivity.class).get();
        // Province row 2 and city row 1 are saved as provinceid 11 and cityid 89, checked at the
        // end.
        pickCity(city, 2, 1);
        SelectionAvatarActivity avatar = next(SelectionAvatarActivity.class).get();
        // Skip hands on no avatar; back, and a crop from the gallery hands on its file.
        tap(avatar.findViewById(R.id.find_skip));
        // getNextStartedActivity consumes the skip's intent, so a later next waits for the start
        // that follows the gallery result.
        assertNull(shadowOf(avatar).getNextStartedActivity().getStringExtra("avatar"));
        tap(avatar.findViewById(R.id.find_boy));
        ShadowActivity.IntentForResult gallery = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        byte[] photo = "a cropped photo".getBytes("UTF-8");
        // Known bytes are written to the file named by EXTRA_OUTPUT, then RESULT_OK is handed back
        // with null data, so the guide gets that path and the server later serves the same bytes.
        File crop = new File(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(crop);
        out.write(photo);
        out.close();
        shadowOf(avatar).receiveResult(gallery.intent, Activity.RESULT_OK, null);

        PersonalGuideActivity guide = next(PersonalGuideActivity.class).get();
        assertEquals(crop.getPath(), guide.getIntent().getStringExtra("avatar"));
        ((EditText) guide.findViewById(R.id.et_name)).setText("钱");
        tap(guide.findViewById(R.id.genus_female));
        // Sure starts SelectionGenusActivity again.
        tap(guide.findViewById(R.id.btn_sure));
        // SelectionGenusActivity is singleTask: starting it brings the stopped one back.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, guide.getPackageManager().getActivityInfo(genus.get().getComponentName(), 0).launchMode);
        next(SelectionGenusActivity.class);
        // Restarting the stopped controller lets the singleTask activity handle the new start,
        // after which it finishes.
        genus.restart();
        assertTrue(genus.get().isFinishing());

        PersonalBaseInfoEditActivity base = next(PersonalBaseInfoEditActivity.class).get();
        // The registration alert comes first and is closed with the positive button.
        clickAlert("注册成功", DialogInterface.BUTTON_POSITIVE);
        tap(base.findViewById(R.id.base_height_layout));
        // The height edit notice must be accepted before the "height" wheel dialog is used; row 30
        // shows as 170cm.
        clickAlert(base.getString(R.string.height_edit_limit), DialogInterface.BUTTON_POSITIVE);
        pickWheel(base, "height", 30);
        assertEquals("170cm", ((TextView) base.findViewById(R.id.base_height)).getText().toString());
        ((EditText) base.findViewById(R.id.child_intradution)).setText("喜欢读书");
        tap(base.findViewById(R.id.setting));
        // The negative button of the complete-info notice leads on to the requirement screen.
        clickAlert(base.getString(R.string.complete_info_notice), DialogInterface.BUTTON_NEGATIVE);

        PersonalRequireInfoEditActivity require = next(PersonalRequireInfoEditActivity.class).get();
        tap(require.findViewById(R.id.requirement_height_layout));
        // Row 11 of the lower height wheel is saved as r_height_l 190.
        pickWheel(require, "r_height_l", 11);
        ((EditText) require.findViewById(R.id.child_intradution)).setText("孝顺");
        tap(require.findViewById(R.id.setting));
        clickAlert(require.getString(R.string.requireinfo_success), DialogInterface.BUTTON_POSITIVE);
        next(MainActivity2.class);

        JSONObject user = userInfo(prefs.getUid());
        JSONObject b = user.getJSONObject("base");
        // The eight fields are compared in order against what the screens entered.
        assertEquals(Arrays.asList(mobile, "钱", "2", "2", "11", "89", "170", "喜欢读书"), Arrays.asList(b.getString("mobile"),
                b.getString("surname"), b.getString("sex"), b.getString("childsex"), b.getString("provinceid"),
                b.getString("cityid"), b.getString("height"), b.getString("introduce")));
        assertEquals("190", user.getJSONObject("requirement").getString("r_height_l"));
        assertEquals("孝顺", user.getJSONObject("requirement").getString("introduce"));
        // The stored avatar path is joined to IMAGE_HOST and fetched directly.
        InputStream served = new URL(ConnectURL.RequestURL.IMAGE_HOST + b.getString("avatar")).openStream();
        // The buffer is one byte longer than the photo; the count from one read bounds the string,
        // so extra bytes returned by that read fail the comparison.
        byte[] got = new byte[photo.length + 1];
        assertEquals(new String(photo, "UTF-8"), new String(got, 0, served.read(got), "UTF-8"));
        served.close();
    }

    @Test
    public void guestPicksSexAndCityAndBrowsesThatCity() throws Exception {
        // setup runs create, start and resume.
        ActivityController<TipsActivity> tips = Robolectric.buildActivity(TipsActivity.class).setup();
        tap(tips.get().findViewById(R.id.btn_guest));
        ActivityController<SelectionGenusActivity> genus = next(SelectionGenusActivity.class);
        // Stopped so it can be restarted and seen to finish.
        tips.pause().stop();
        assertTrue(genus.get().getIntent().getBooleanExtra("isguest", false));
        tap(genus.get().findViewById(R.id.find_girl));
        genus.pause().stop();
        SelectionCityActivity city = next(SelectionCityActivity.class).get();
        // Province row 1 and city row 0 give the city checked on the home list (cityid 73).
        pickCity(city, 1, 0);
        next(SelectionGenusActivity.class);
        genus.restart();
        assertTrue(genus.get().isFinishing());
        tips.restart();
        // Both the genus and tips screens finish once the guest reaches main.
        assertTrue(tips.get().isFinishing());

        Activity home = homeTab(next(MainActivity2.class).get());
        waitFor(() -> ((ListView) home.findViewById(R.id.new_listview)).getAdapter().getCount() > 0);
        // Shanghai's parents of daughters (seed 10002, 10004, 10005), nobody else.
        ListAdapter list = ((ListView) home.findViewById(R.id.new_listview)).getAdapter();
        String uids = "";
        for (int i = 0; i < list.getCount(); i++) {
            Base b = ((PersonalInfo) list.getItem(i)).getBase();
            // Every row must be in city 73 with a daughter (childsex 2).
            assertEquals("73 2", b.getCityid() + " " + b.getChildsex());
            // A space after each uid stops "10002" from matching inside a longer uid.
            uids += b.getUid() + " ";
        }
        assertTrue(uids, uids.contains("10002 ") && uids.contains("10004 ") && uids.contains("10005 "));
        Base first = ((PersonalInfo) list.getItem(0)).getBase();
        // (?s) lets .* cross newlines; the first row's surname is followed by 先生 or 女士, then its
        // uid on the next line.
        assertTrue(texts(home.getWindow().getDecorView()).matches("(?s).*\n" + first.getSurname() + "(先生|女士)\n" + first.getUid() + "\n.*"));
        // Guest browsing never logs in.
        assertFalse(Request.isLogin);
    }

    /** MainActivity2's shown tab (Robolectric's TabHost keeps the tabs' intents), run as the shell runs it. */
    private static Activity homeTab(MainActivity2 main) throws Exception {
        // The shadow TabHost keeps each tab's intent; the current tab must be the one tagged
        // "first".
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(main.getTabHost())).getCurrentTabSpec();
        assertEquals("first", spec.getTag());
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        // The tab's content is launched as its own activity from the class named in that intent.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Runs the looper until the server has answered what the screen waits for. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Stops early once done holds; at most 20 settles.
        for (int i = 0; i < 20 && !done.call(); i++) {
            settle();
        }
        // A condition still false after the loop fails the test here.
        assertTrue(done.call());
    }

    /** A user's tap: touch down and up, so a view that is not clickable does nothing. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, the up 50 ms later, so the view handles it as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the tips: login, the mobile typed, the code asked for and typed as the SMS has it, login tapped. */
    private static LoginActivity logIn(TipsActivity tips, String mobile) throws Exception {
        tap(tips.findViewById(R.id.btn_login));
        ShadowActivity.IntentForResult request = shadowOf(tips).getNextStartedActivityForResult();
        // The tips screen must start login under this request code.
        assertEquals(52380, request.requestCode);
        LoginActivity login = launch(LoginActivity.class, request.intent);
        ((EditText) login.findViewById(R.id.phone_num)).setText(mobile);
        tap(login.findViewById(R.id.btn_send));
        // Waits until the code request has been answered.
        waitFor(() -> ReflectionHelpers.getField(login, "verifyCode") != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.msm_send_success).getVisibility());
        ((EditText) login.findViewById(R.id.captch)).setText(smsCode(login));
        tap(login.findViewById(R.id.btn_login));
        // Waits until login finishes, then hands its result back to the tips screen.
        waitFor(login::isFinishing);
        shadowOf(tips).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return login;
    }

    /** The code of the SMS: LoginActivity itself decrypts the verifyCode the server answers with. */
    private static String smsCode(LoginActivity login) {
        // Reads LoginActivity's private field verifyCode by reflection and decrypts it with DES.
        return new DES().decrypt((String) ReflectionHelpers.getField(login, "verifyCode"));
    }

    /** Waits until the activity started last is of the given class and builds it. */
    private static <T extends Activity> ActivityController<T> next(Class<T> cls) throws Exception {
        waitFor(() -> {
            // peek does not consume the intent, so polling loses nothing; the following get does.
            Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return last != null && last.getComponent() != null && last.getComponent().getClassName().equals(cls.getName());
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Lets the new screen's first requests answer before it is used.
        settle();
        return c;
    }

    /** Selection city: the button opens the wheel dialog; province and city wheels, then save. */
    private static void pickCity(FragmentActivity activity, int province, int city) {
        // On the city screen this button opens the wheel dialog tagged "switchcity".
        tap(activity.findViewById(R.id.find_girl));
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("switchcity").getView();
        ((WheelView) dialog.findViewById(R.id.wheelview)).setCurrentItem(province);
        // The looper clock advances 600 ms after the province wheel moves and before the city
        // wheel is set, so work the first wheel posted with a delay runs first.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        ((WheelView) dialog.findViewById(R.id.wheelview2)).setCurrentItem(city);
        tap(dialog.findViewById(R.id.save));
    }

    private static void pickWheel(FragmentActivity activity, String tag, int index) {
        // Runs pending work so the dialog fragment is attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((WheelView) dialog.findViewById(R.id.wheelview)).setCurrentItem(index);
        tap(dialog.findViewById(R.id.save));
    }

    /** Presses a button of the alert that says the given message, once it shows. */
    private static void clickAlert(String message, int button) throws Exception {
        // Polls until an alert with this message is showing.
        waitFor(() -> alert(message) != null);
        alert(message).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only an AlertDialog that is still showing with exactly this message counts;
            // String.valueOf turns a null message into "null".
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        // null tells waitFor to keep settling.
        return null;
    }

    /** The user as the server holds him, asked with the app's own Request and token. */
    private static JSONObject userInfo(String uid) throws Exception {
        // A single server call; browse "0" is passed with each request.
        return server("/User/getUserInfoServlet", "id", uid, "browse", "0");
    }
}
