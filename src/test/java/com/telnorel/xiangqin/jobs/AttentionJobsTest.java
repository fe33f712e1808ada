/*
 * Drives the attention screen end to end against the replacement server with two seeded parents, A
 * and B. Each test first sets the follow relations: it signs in as one parent and has it follow or
 * unfollow the other through RequestInterface. It then builds the screen, clicks among its three
 * sub-tabs and checks rows, dialogs, toasts, badges and what the server's gzList reply holds. The
 * screen keeps its chosen tab in static fields, so freshProcess resets them before each test. A
 * settle after every step lets the server's answers and the screen's delays run out.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.preference.ConnectParentNumPreference;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.tab.AttentionActivity;
import com.yuntongxun.kitsdk.preference.ContactPreference;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.ui.ECConversationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 11/14: the attention tab of MainActivity2 (tab/AttentionActivity) against the replacement
 * server, with two parents: A (10011, 徐女士, mobile 13800000011) and B (10012, 孙先生).
 * Robolectric's TabHost starts no tab activities, so a tab's screen is built from its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionJobsTest {
    /**
     * as signs A in with childsex 1 and B with 2, and each sign-in fetches a new token for that
     * parent.
     */
    private static final String A = "10011", B = "10012";
    /**
     * Kept so that outgoingCall can pause and resume the same screen the test is checking.
     */
    private ActivityController<AttentionActivity> controller;

    /** A fresh process: the tab screen's remembered tab is the first one. */
    @Before
    public void freshProcess() throws Exception {
        startServer();
        // These statics hold the screen's chosen tab. They are reset so that each test starts on
        // the first sub-tab, whatever an earlier test left.
        setStatic(AttentionActivity.class, "mCheckId", R.id.attention_tab);
        setStatic(AttentionActivity.class, "mCurrentTab", 0);
    }

    @Test
    public void threeListsComeFromTheServerAndAnEmptyOneShowsTheImage() {
        // B unfollows A and A follows B, so only A's follow of B remains.
        as(B);
        set(A, false);
        as(A);
        set(B, true);
        // The screen is built while A is signed in, so B is on the first sub-tab and the other two
        // sub-tabs are empty.
        AttentionActivity screen = attention();
        assertTrue(texts(list(screen)).contains("孙先生\n10012"));
        assertEquals("取消关注", ((Button) row(screen, B).findViewById(R.id.btn_cancel_attention)).getText());
        assertEquals(View.GONE, screen.findViewById(R.id.no_result).getVisibility());
        tab(screen, R.id.attention_me_tab);
        // An empty list gives an empty string from texts, and the no_result view shows in its
        // place.
        assertEquals("", texts(list(screen)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result).getVisibility());
        tab(screen, R.id.attention_each_other_tab);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void followBackCancelAndRefuseReachTheServerAndTheList() throws Exception {
        as(A);
        set(B, true);
        as(B);
        set(A, true);
        set(A, false); // B followed A once: following back asks first
        // Built as B, so A's follow puts A on B's second sub-tab.
        AttentionActivity screen = attention();
        tab(screen, R.id.attention_me_tab);
        row(screen, A).findViewById(R.id.btn_connect_parent).performClick();
        dialog("曾经互相关注过，是否继续关注？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Once the follow-back succeeds, the row leaves this list and appears on the mutual
        // sub-tab below.
        assertNull(row(screen, A));
        assertTrue(onServer("gzList", A));
        tab(screen, R.id.attention_each_other_tab);
        assertNotNull(row(screen, A));
        // A row opened on the second tab and left, then one on the third whose detail returns OK:
        // the second tab keeps its row (shown as kept, since its reload is refused for a stale token).
        tab(screen, R.id.attention_me_tab);
        list(screen).performItemClick(row(screen, A), 0, 0);
        // receiveResult hands the screen's onActivityResult the intent it started, as if the
        // detail screen had just closed.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tab(screen, R.id.attention_each_other_tab);
        list(screen).performItemClick(row(screen, A), 0, 0);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Request.setAccess_token("stale");
        tab(screen, R.id.attention_me_tab);
        assertNotNull(row(screen, A));

        // Back on the first sub-tab, which now lists A because of B's follow-back.
        tab(screen, R.id.attention_tab);
        row(screen, A).findViewById(R.id.btn_cancel_attention).performClick();
        // NEGATIVE is the confirming button in the cancel and refuse dialogs, as the success toast
        // and the server check below show.
        dialog("确定取消关注吗？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(screen, A));
        assertFalse(onServer("gzList", A));

        tab(screen, R.id.attention_me_tab);
        row(screen, A).findViewById(R.id.btn_cancel_attention).performClick();
        // Refusing on the second sub-tab removes A from B's followers on the server, so the list
        // empties and no_result shows.
        dialog("确定拒绝吗？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result).getVisibility());
        assertFalse(onServer("bgzList", A));
    }

    @Test
    public void newFollowerAndMutualBadgesShowAndClearOnceSeen() {
        as(A);
        set(B, false);
        as(B);
        set(A, true);
        as(A);
        // B last looked at the lists now (the screen saves this time at each refresh)
        UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext())
                .saveAttentionLastUpdateTime(System.currentTimeMillis() / 1000);
        set(B, true);
        // B followed A before the saved time and A followed B after it, so B sees one new follower
        // and one new mutual pair, 2 in all on MainActivity2's badge.
        as(B);
        MainActivity2 main = launch(MainActivity2.class, new Intent());
        Button badge = (Button) main.findViewById(R.id.gz_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        AttentionActivity screen = attention();
        assertEquals("1", ((Button) screen.findViewById(R.id.bgz_num)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hxgz_num).getVisibility());
        // Opening a sub-tab hides its own badge and takes its count off the main badge, from 2 to
        // 1, and the second opening brings it to 0 and hides it.
        tab(screen, R.id.attention_me_tab);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bgz_num).getVisibility());
        assertEquals("1", badge.getText().toString());
        tab(screen, R.id.attention_each_other_tab);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.hxgz_num).getVisibility());
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // A new MainActivity2 also shows no badge, so the seen state outlives the earlier screens.
        main = launch(MainActivity2.class, new Intent());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.gz_num).getVisibility());
    }

    @Test
    public void callFromTheMutualListCountsAndAsksForFeedbackAfterTheCall() throws Exception {
        as(A);
        set(B, true);
        as(B);
        set(A, true);
        ConnectParentNumPreference calls = ConnectParentNumPreference.getInstance(TaoQinjiaApplication.getsContext());
        // Clears any call count left for A, so the label starts at 0.
        calls.removeConnectNumByUid(A);
        AttentionActivity screen = attention();
        tab(screen, R.id.attention_each_other_tab);
        TextView called = (TextView) row(screen, A).findViewById(R.id.is_call_label);
        assertEquals("已拨打：0", called.getText().toString());
        row(screen, A).findViewById(R.id.btn_connect_parent).performClick();
        dialog("确定要打电话联系\n徐女士\n13800000011吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000011", dial.getDataString());
        // The count rises on the row's label and in ConnectParentNumPreference as soon as the dial
        // intent is started, before any call broadcast.
        assertEquals("已拨打：1", called.getText().toString());
        assertEquals(1, calls.getConnectNumByUid(A));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        outgoingCall("13900000000"); // another number: no feedback
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // A call to A's number, followed by the return to the screen, brings up the feedback
        // question.
        outgoingCall("13800000011");
        // Answering yes here ends in a cancelled follow: the toast, the missing row, the server's
        // list and a call count back at 0 all show it.
        dialog("刚才通话感觉如何，是否继续保持联系？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(screen, A));
        assertFalse(onServer("gzList", A));
        assertEquals(0, calls.getConnectNumByUid(A));
    }

    @Test
    public void chatOpensAConversationListedOnItsTabWhoseBarButtonShowsThePeer() {
        as(A);
        set(B, true);
        as(B);
        // MainActivity2 passes this kit avatar path to the conversations tab as the mineavatarurl
        // extra.
        ContactPreference.getInstancee(TaoQinjiaApplication.getsContext()).setAvatarUrl("/avatar/seed_10012.png");
        MainActivity2 main = launch(MainActivity2.class, new Intent());
        // Robolectric's TabHost starts no tab activity, so the conversation list's intent is read
        // from the tab spec tagged second and launched by hand below.
        Intent conversations = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("second")).getContentAsIntent();
        assertEquals("/avatar/seed_10012.png", conversations.getStringExtra("mineavatarurl"));

        AttentionActivity screen = attention();
        tab(screen, R.id.attention_me_tab);
        row(screen, A).findViewById(R.id.btn_talking_parent).performClick();
        // The chat intent is read from the application's shadow, where this start is recorded.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ECChattingActivity chat = launch(ECChattingActivity.class, open);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("亲家号：10011"));
        Activity list = launch(ECConversationListActivity.class, conversations);
        // texts ends every TextView's text with a newline, so this match requires a line that is
        // exactly this label.
        assertTrue(texts(list.findViewById(android.R.id.list)).contains("亲家号：10011\n"));

        ArrayList<View> bar = new ArrayList<View>();
        // Finds the bar button by its text and clicks the first match. follow then builds the
        // activity the chat started.
        chat.getWindow().getDecorView().findViewsWithText(bar, "资料", View.FIND_VIEWS_WITH_TEXT);
        bar.get(0).performClick();
        Activity profile = follow(chat);
        assertTrue(profile instanceof PersonDetailActivity);
        assertTrue(texts(profile.getWindow().getDecorView()).contains(A));
    }

    // --- helpers

    private static void as(String uid) {
        // A gets childsex 1, and any other uid gets 2.
        signIn(uid, uid.equals(A) ? 1 : 2);
    }

    /** The signed-in parent follows (or stops following) the other. */
    private static void set(String uid, boolean follow) {
        if (follow) {
            // No handler is passed. The settle that follows gives the request time to reach the
            // server.
            RequestInterface.requestAttention(null, uid);
        } else {
            RequestInterface.requestCancelAttention(null, uid);
        }
        settle();
    }

    private AttentionActivity attention() {
        // Built from its own intent rather than through MainActivity2's TabHost. The controller is
        // kept for outgoingCall.
        controller = Robolectric.buildActivity(AttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)).setup();
        settle();
        return controller.get();
    }

    private static void tab(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.content_list);
    }

    /**
     * Searches only the rows currently laid out as children, matching the uid shown in sur_uid.
     * Null means no visible row matched.
     */
    private static View row(Activity screen, String uid) {
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (uid.equals(((TextView) row.findViewById(R.id.sur_uid)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Fails unless the latest dialog is showing with exactly this message, so a wrong or missing
     * dialog stops the test here.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The phone's outgoing-call broadcast, then the user comes back to the list. */
    private void outgoingCall(String number) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        ShadowLooper.idleMainLooper();
        // Pausing and resuming stand for leaving to the dialer and coming back, and the feedback
        // check in the call test depends on this resume.
        controller.pause().resume();
        settle();
    }

    /** Whether the signed-in parent's list (gzList, bgzList) on the server holds uid. */
    private static boolean onServer(String name, String uid) throws Exception {
        // Posts gzList with updatetime 0 as the signed-in parent. Its data holds both the gzList
        // and bgzList arrays, and a match on the uid's JSON text finds the entry.
        return post("/User/attentionUserServlet", "action", "gzList", "updatetime", "0").getJSONObject("data")
                .getJSONArray(name).toString().contains("\"uid\":\"" + uid + "\"");
    }

    /**
     * Writes a static int by reflection, even when the field is private.
     */
    static void setStatic(Class<?> cls, String name, int value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(null, value);
    }
}
