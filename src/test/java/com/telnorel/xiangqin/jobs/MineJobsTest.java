/*
 * Tests the Mine tab, MineActivity as MainActivity2's fourth tab, and the screens it opens, signed
 * in as seed user UID against a local server. mineTabIntent clicks the fourth radio button and
 * takes the intent from the current tab spec, because the tab host here doesn't start it. mineTab
 * launches that intent. Tests follow clicks into profile editing, the card and its QR code, invite
 * sharing, notices, courses, the hotline and settings. Each result is compared with data fetched
 * from the server by post() or by a plain HTTP GET through get().
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.zxing.BinaryBitmap;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.AboutActivity;
import com.telnorel.xiangqin.ui.activity.CourseDetailActivity;
import com.telnorel.xiangqin.ui.activity.InviteActivity;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.activity.NoticeDetailActivity;
import com.telnorel.xiangqin.ui.activity.QRImageActivity;
import com.telnorel.xiangqin.ui.activity.SettingActivity;
import com.telnorel.xiangqin.ui.activity.WelcomeActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.tab.MineActivity;
import com.telnorel.xiangqin.ui.activity.tips.DisclaimerActivity;
import com.telnorel.xiangqin.ui.activity.tips.TipsActivity;
import com.telnorel.xiangqin.util.DES;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Issue 13: the Mine tab and what it opens, against the replacement server (seed user 10003, 张女士, 儿子, 医生). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The seed parent every test signs in as, in setUp.
     */
    private static final String UID = "10003";

    @Before
    public void setUp() {
        startServer();
        signIn(UID, 1);
    }

    @Test
    public void mineShowsOwnProfileAndEditOpensItOnlyOnceLoaded() {
        Intent tab = mineTabIntent();
        // With an empty token the first profile load is refused. Clicking edit then only shows the
        // network toast and starts nothing.
        Request.setAccess_token(""); // unsigned, the profile request is refused (and the token fetched anew)
        MineActivity mine = launch(MineActivity.class, tab);
        mine.findViewById(R.id.edit_info_layout).performClick();
        assertNull("opened before the profile loaded", shadowOf(mine).getNextStartedActivity());
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        // The second launch uses the token fetched after the refusal, so the profile loads.
        mine = launch(MineActivity.class, tab);
        String shown = texts(mine.getWindow().getDecorView());
        assertTrue(shown, shown.contains("医生") && shown.contains("亲家号：\b" + UID));
        // The avatar is shown through the image loader's rounded displayer.
        assertTrue(((ImageView) mine.findViewById(R.id.user_icon)).getDrawable() instanceof RoundedDrawable);
        mine.findViewById(R.id.edit_info_layout).performClick();
        Activity detail = follow(mine);
        assertTrue(detail instanceof PersonDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("医生"));
    }

    @Test
    public void myCardLinksToTheCardAndItsQrCodeDecodesToIt() throws Exception {
        // The expected link is built here from the DES-encrypted uid, encoded with URLEncoder. A
        // difference in either the encryption or the encoding breaks the equality checks below.
        String link = "http://profile.example?uid=" + URLEncoder.encode(new DES().encrypt(UID), "UTF-8");
        MineActivity mine = mineTab();
        mine.findViewById(R.id.mine_card_layout).performClick();
        Activity card = follow(mine);
        assertTrue(card instanceof DisclaimerActivity);
        assertTrue(texts(card.getWindow().getDecorView()).contains("我的名片"));
        assertEquals(link, shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl());

        card.findViewById(R.id.wechat_share).performClick();
        // The last request handed to the share API carries the same link and a title built from
        // the parent and child.
        SendMessageToWX.Req req = WXAPIFactory.getLastReq();
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("张女士儿子的相亲名片", req.message.title);

        card.findViewById(R.id.er_code).performClick();
        Activity qr = follow(card);
        assertTrue(qr instanceof QRImageActivity);
        // Reads the QR image's ARGB pixels, turns them into luminance, binarises them and decodes
        // them with ZXing. The text decoded must be exactly the card link.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(link, decoded);
        // The link also has to load over HTTP and show the card page.
        assertTrue(get(decoded).contains("张女士在淘亲家为儿子找对象"));
    }

    @Test
    public void inviteSendsTheSameLinkToWechatFriendsMomentsAndSms() throws Exception {
        String enc = URLEncoder.encode(new DES().encrypt(UID), "UTF-8");
        MineActivity mine = mineTab();
        String link = "http://share.app.example/?uid=" + enc;
        // Button order matches checkShared's index: 0 friend, 1 Moments, 2 SMS.
        int[] buttons = {R.id.wechat, R.id.wechat_friend_circel, R.id.wechat_ocr2};
        for (int i = 0; i < buttons.length; i++) {
            // The invite dialog is opened again for each button.
            mine.findViewById(R.id.mine_invate_layout).performClick();
            // Runs the main looper so the dialog fragment's transaction commits before the lookup.
            ShadowLooper.idleMainLooper();
            DialogFragment dialog = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("wechat");
            dialog.getDialog().findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            checkShared(mine, i, link, "来淘亲家，为子女找到完美对象 ");
        }

        mine.findViewById(R.id.mine_setting_layout).performClick();
        Activity setting = follow(mine);
        setting.findViewById(R.id.invite_layout).performClick();
        Activity invite = follow(setting);
        assertTrue(invite instanceof InviteActivity);
        // The invite screen in settings uses a different base URL from the Mine tab's dialog.
        link = "http://app.example?uid=" + enc;
        buttons = new int[]{R.id.sendto_friend, R.id.sendto_circle, R.id.sendto_msm};
        for (int i = 0; i < buttons.length; i++) {
            invite.findViewById(buttons[i]).performClick();
            checkShared(invite, i, link, "我在使用【淘亲家】帮孩子找对象呢，你也来试试，太好用了！ ");
        }

        // After logging out and signing in as 10004, the invite link must carry the new uid, not
        // the one from earlier in the same process.
        setting = launch(SettingActivity.class, new Intent()); // logout, another parent signs in, same run
        setting.findViewById(R.id.btn_logout).performClick();
        settle();
        signIn("10004", 2);
        setting = launch(SettingActivity.class, new Intent());
        setting.findViewById(R.id.invite_layout).performClick();
        invite = follow(setting);
        link = "http://app.example?uid=" + URLEncoder.encode(new DES().encrypt("10004"), "UTF-8");
        invite.findViewById(R.id.sendto_friend).performClick();
        assertEquals(link, ((WXWebpageObject) WXAPIFactory.getLastReq().message.mediaObject).webpageUrl);
        invite.findViewById(R.id.sendto_msm).performClick();
        assertTrue(shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body").endsWith(link));
    }

    /** i: 0 WeChat friend, 1 Moments, 2 SMS. */
    private static void checkShared(Activity from, int i, String link, String smsText) throws Exception {
        if (i < 2) {
            SendMessageToWX.Req req = WXAPIFactory.getLastReq();
            // Index 0 must use the chat scene and index 1 the timeline scene.
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // Each shared link has to resolve to the sharer's page on the server.
            assertTrue(get(link).contains("张女士在淘亲家为儿子找对象"));
        } else {
            Intent sms = shadowOf(from).getNextStartedActivity();
            assertEquals("vnd.android-dir/mms-sms", sms.getType());
            // The SMS body is the fixed text followed directly by the link.
            assertEquals(smsText + link, sms.getStringExtra("sms_body"));
        }
    }

    @Test
    public void noticesListTheServersNoticesAndATapOpensOne() throws Exception {
        // The notices are fetched from the server directly, to compare with what the screen lists.
        JSONArray notices = post("/System/listNoticeServlet").getJSONArray("data");
        MineActivity mine = mineTab();
        mine.findViewById(R.id.mine_notice_layout).performClick();
        Activity list = follow(mine);
        String shown = texts(list.getWindow().getDecorView());
        for (int i = 0; i < notices.length(); i++) {
            assertTrue(shown, shown.contains(notices.getJSONObject(i).getString("title")));
        }
        ListView listView = (ListView) list.findViewById(R.id.noticelist);
        // Position 1 opens the second notice. Its title and content must match data[1].
        listView.performItemClick(null, 1, 1);
        Activity detail = follow(list);
        assertTrue(detail instanceof NoticeDetailActivity);
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains(notices.getJSONObject(1).getString("title"))
                && shown.contains(notices.getJSONObject(1).getString("content")));
    }

    @Test
    public void coursesListTheServersCoursesByTypeAndATapOpensOne() throws Exception {
        JSONArray types = post("/System/listCourseServlet").getJSONArray("data");
        MineActivity mine = mineTab();
        mine.findViewById(R.id.mine_teach_layout).performClick();
        Activity list = follow(mine);
        String shown = texts(list.getWindow().getDecorView());
        // The first course of the second type, to check in the list and open below.
        JSONObject course = types.getJSONObject(1).getJSONArray("list").getJSONObject(0);
        assertTrue(shown, shown.contains(types.getJSONObject(0).getString("typename"))
                && shown.contains(types.getJSONObject(1).getString("typename")) && shown.contains(course.getString("title")));
        // Takes the second type's section and its content layout. Child 0 of that layout is the
        // course read above.
        ViewGroup second = (ViewGroup) ((ViewGroup) list.findViewById(R.id.item_layout)).getChildAt(1)
                .findViewById(R.id.content_layout);
        second.getChildAt(0).performClick();
        Activity detail = follow(list);
        assertTrue(detail instanceof CourseDetailActivity);
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains(course.getString("title")) && shown.contains(course.getString("content")));
        assertNotNull(((ImageView) detail.findViewById(R.id.course_photo)).getDrawable());
    }

    @Test
    public void hotlineAsksThenDialsTheNumber() {
        MineActivity mine = mineTab();
        mine.findViewById(R.id.mine_connect_layout).performClick();
        // The confirmation dialog shows the hotline number, and its positive button places the
        // call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("4008001234", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void settingsKeepFeedbackShowVersionAndLogOutToTheTips() throws Exception {
        MineActivity mine = mineTab();
        mine.findViewById(R.id.mine_setting_layout).performClick();
        Intent toSetting = shadowOf(mine).getNextStartedActivity();
        SettingActivity setting = launch(SettingActivity.class, toSetting);

        setting.findViewById(R.id.feedback_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A nanoTime suffix makes this run's message unique, so the server's last feedback entry
        // can only match if this submit reached it.
        String message = "希望多办线下相亲会 " + System.nanoTime();
        ((EditText) shadowOf(dialog).getView()).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONArray kept = post("/backend/feedback").getJSONArray("data");
        assertEquals(message, kept.getJSONObject(kept.length() - 1).getString("message"));
        assertEquals(UID, kept.getJSONObject(kept.length() - 1).getString("from"));

        setting.findViewById(R.id.about_layout).performClick();
        Activity about = follow(setting);
        assertTrue(about instanceof AboutActivity);
        assertTrue(texts(about.getWindow().getDecorView()).contains("淘亲家1.0"));

        // Keeps the token from before logout, to show afterwards that the server no longer accepts
        // it.
        String token = UserConfigPreference.getInstance(setting).getAccesstoken();
        setting.findViewById(R.id.btn_logout).performClick();
        settle();
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertFalse(UserConfigPreference.getInstance(setting).getIsLogin());
        Request.setAccess_token(token);
        // Status 4001 from the server for the old token.
        assertEquals(4001, post("/User/getUserInfoServlet", "id", UID, "browse", "0").getInt("status"));
        // Clears the token again so later requests start without it.
        Request.setAccess_token("");

        // Passing RESULT_OK from settings back to the Mine tab sends the user to the tips screen.
        shadowOf(mine).receiveResult(toSetting, Activity.RESULT_OK, null);
        Activity tips = follow(mine);
        assertTrue(tips instanceof TipsActivity);
        // After logout, a fresh start also goes to the tips screen.
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        assertTrue(follow(welcome) instanceof TipsActivity);
    }

    /** The fourth tab's activity, as MainActivity2 starts it (Robolectric's TabHost only keeps the tab's intent). */
    private MineActivity mineTab() {
        return launch(MineActivity.class, mineTabIntent());
    }

    private Intent mineTabIntent() {
        MainActivity2 main = launch(MainActivity2.class, new Intent());
        ((RadioButton) main.findViewById(R.id.tab_rb_4)).performClick();
        assertEquals("four", main.getTabHost().getCurrentTabTag());
        // Clears the screens MainActivity2 started, so tests checking the queue only see their
        // own.
        shadowOf(main).clearNextStartedActivities();
        return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    private static String get(String link) throws Exception {
        InputStream in = new URL(link).openStream();
        try {
            // With delimiter \A the whole stream is a single token, so next() returns the full
            // body in UTF-8. The finally block closes the stream even if reading fails.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
