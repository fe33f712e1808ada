/*
 * Runs MainActivity's fragment shell end to end under Robolectric, with a local server started
 * before each test and a seed parent signed in. Each test launches the shell through shell(),
 * which also selects tab 0, then clicks through the home, attention and mine tabs, checking list
 * rows, toasts, dialogs and started screens, and often reading the server's state back. started()
 * drains the queue of screens a launch opened, so a later check sees only what came after it.
 * Server state a test changes, such as follows, city or version, is undone in finally blocks or at
 * the end of the test.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.MainActivity;
import com.telnorel.xiangqin.ui.fragment.AttentionFragment;
import com.telnorel.xiangqin.util.TimeUtil;
import com.telnorel.xiangqin.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 14/14: the fragment shell MainActivity (HomeFragment, AttentionFragment, MineFragment in its
 * FragmentTabHost) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentShellJobsTest {
    /**
     * The app's preference singleton. Tests write the last reminder day, the login flag or the
     * last attention update time into it before launching, which decides what the shell does on
     * start.
     */
    private UserConfigPreference prefs;

    @Before
    public void freshProcess() throws Exception {
        startServer();
        prefs = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
        // AttentionFragment keeps its selected sub-tab and current tab in static fields. They are
        // set back to the attention sub-tab and index 0 so one test's clicks don't change where
        // the next test starts.
        AttentionJobsTest.setStatic(AttentionFragment.class, "mCheckId", R.id.attention_tab);
        AttentionJobsTest.setStatic(AttentionFragment.class, "mCurrentTab", 0);
    }

    @Test
    public void homeTabListsSwitchesCityAndFollowsAndItsDailyPopUpsComeBackNextDay() throws Exception {
        signIn("10003", 1); // Shanghai, looking for a daughter-in-law
        // The server offers 1.10 as a non-forced update.
        post("/backend/version", "version", "1.10", "isForce", "0"); // newer than an installed 1.9
        // The installed versionName is set to 1.9. As text, "1.10" sorts before "1.9", so the
        // update dialog at the launch only shows if the versions are compared part by part (10 >
        // 9).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        // The finally block runs even when homeTab fails. It resets the served version, cancels
        // the follow of 10002 and puts the signed-in parent back at location 9/73 after the city
        // switch.
        try {
            homeTab();
        } finally {
            post("/backend/version", "version", "1.0");
            post("/User/attentionUserServlet", "action", "cancel", "uid", "10002");
            post("/User/updateUserInfoServlet", "action", "location", "provinceid", "9", "cityid", "73");
        }
    }

    private void homeTab() {
        // Setting the last reminder to the start of yesterday (day start minus 86,400,000 ms)
        // makes this launch the first of the day, so the daily pop-ups are due.
        prefs.saveLastRemindTimestamp(TimeUtil.getDayStart() - 24 * 3600 * 1000L); // pop-ups seen yesterday
        MainActivity main = shell();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // the update is offered
        assertTrue(started(main).contains(".ui.activity.NoticePopupWindowActivity"));
        // On the first start of a day the shell moves the stamp up to today's day start. This is
        // why the second launch below opens nothing.
        assertEquals(TimeUtil.getDayStart(), prefs.getLastRemindTimestamp());

        ListView newest = (ListView) main.findViewById(R.id.new_listview);
        // The newest list shows three rows for this parent's city.
        assertEquals(3, newest.getCount()); // the three daughters in Shanghai
        Button follow = (Button) newest.getChildAt(0).findViewById(R.id.btn_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // settle lets the follow request finish and the row redraw before the toast and button
        // text are checked.
        settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((Button) newest.getChildAt(0).findViewById(R.id.btn_attention)).getText().toString());

        // The city switcher is opened while the hot tab is showing. Both the title and the hot
        // list must then follow the new city.
        main.findViewById(R.id.hot_tab).performClick();
        settle();
        main.findViewById(R.id.back).performClick(); // the city switcher
        // The dialog fragment is added in a transaction, and the main looper has to run before
        // findFragmentByTag can see it.
        ShadowLooper.idleMainLooper();
        DialogFragment cities = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("switchcity");
        ((WheelView) cities.getView().findViewById(R.id.wheelview)).setCurrentItem(0); // 北京 (from 上海)
        settle();
        // Save only applies after the wheel has settled on item 0.
        cities.getView().findViewById(R.id.save).performClick();
        settle();
        assertEquals("北京", ((TextView) main.findViewById(R.id.back)).getText().toString());
        ListView hot = (ListView) main.findViewById(R.id.list_hot);
        assertEquals(1, hot.getCount());
        assertTrue(texts(hot).contains("10007"));
        // the parent opens the daughter's profile from the hot list and follows her there
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        // The row click starts the profile screen for a result. Answering RESULT_OK then makes the
        // row show as followed, with no server call from this test.
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("已关注", ((Button) hot.getChildAt(0).findViewById(R.id.btn_attention)).getText().toString());

        // Drains the screens left over from the first launch, so the check below sees only what
        // the second launch starts.
        started(main);
        main = shell(); // the same day: no pop-ups
        // "[]" is how an empty list prints, so the same-day launch started no screen.
        assertEquals("[]", started(main).toString());
    }

    @Test
    public void homeTabLoadsMoreAtTheBottomUntilTheServerHasNoMore() throws Exception {
        signIn("10010", 2); // Ningbo, looking for a son-in-law
        // register finds a user again when the mobile number is already known, so repeated runs
        // reuse the same eleven sons and don't create more.
        for (int i = 0; i < 11; i++) {
            HomeJobsTest.register(String.format("139999900%02d", i)); // the same eleven sons as HomeJobsTest
        }
        ListView newest = (ListView) shell().findViewById(R.id.new_listview);
        // The first page holds 10 of the 11 sons.
        assertEquals(10, newest.getCount());
        Request.setAccess_token("stale"); // the token has run out: the first load-more is refused, then page 2 comes
        // Row 9, the last row of page one, asks for the next page. With the stale token that first
        // request is refused, and the list still ends at 11 once things settle.
        row(newest, 9);
        settle();
        assertEquals(11, newest.getCount());
        // At row 10 the server has nothing left, so the count stays at 11.
        row(newest, 10);
        settle();
        assertEquals(11, newest.getCount());
    }

    @Test
    public void attentionAndMineTabsAskAGuestToLogIn() {
        // Marks the phone as signed out before the shell starts.
        prefs.saveIsLogin(false);
        MainActivity main = shell();
        // Drains any daily pop-ups so getNextStartedActivity below returns the login screen.
        started(main); // the day's pop-ups, if any
        for (int tab : new int[]{R.id.tab_rb_2, R.id.tab_rb_3}) {
            main.findViewById(tab).performClick();
            assertEquals(".ui.activity.tips.LoginActivity",
                    shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
            // The shell sends a guest to log in and leaves the home radio button checked, so a tab
            // the guest may not use never shows.
            assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_1)).isChecked());
        }
    }

    @Test
    public void attentionTabListsAndFollowsBackThroughTheServer() {
        // Sets up the follows: 10010 follows 10009. Then 10009 drops its follow of 10010 and
        // follows 10008, so 10010 is a one-way follower of 10009.
        signIn("10010", 2);
        RequestInterface.requestAttention(null, "10009");
        settle();
        signIn("10009", 2);
        RequestInterface.requestCancelAttention(null, "10010");
        RequestInterface.requestAttention(null, "10008");
        settle();
        MainActivity main = shell();
        main.findViewById(R.id.tab_rb_2).performClick();
        settle();
        // Leaving the attention tab and coming back must not register a second outgoing-call
        // receiver. The count below checks that exactly one is left.
        main.findViewById(R.id.tab_rb_1).performClick(); // away and back: one call receiver stays
        main.findViewById(R.id.tab_rb_2).performClick();
        settle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)).size());
        ListView list = (ListView) main.findViewById(R.id.content_list);
        main.findViewById(R.id.attention_me_tab).performClick();
        // The row is read and clicked before settle lets the sub-tab's reload finish. The opened
        // profile must match the uid that row showed.
        View tapped = row(list, 0); // tapped before the reload ends: the row shown is the one opened
        list.performItemClick(tapped, 0, 0);
        assertEquals(((TextView) tapped.findViewById(R.id.sur_uid)).getText().toString(), shadowOf(main)
                .getNextStartedActivityForResult().intent.getBundleExtra("bundle_person").getString("uid"));
        settle();
        assertTrue(texts(list).contains("吴先生\n10010"));
        // Following back moves 10010 out of the follows-me list, which becomes empty and shows the
        // no-result view, and into the mutual list.
        list.getChildAt(0).findViewById(R.id.btn_connect_parent).performClick(); // 也关注TA
        settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_result).getVisibility());
        main.findViewById(R.id.attention_each_other_tab).performClick();
        settle();
        assertTrue(texts(list).contains("10010"));
        // Drops the follow of 10008 made during setup.
        RequestInterface.requestCancelAttention(null, "10008");
        settle();
    }

    @Test
    public void mineTabShowsTheParentAndOpensItsMenu() {
        signIn("10011", 1);
        MainActivity main = shell();
        started(main);
        main.findViewById(R.id.tab_rb_3).performClick();
        settle();
        // \b is part of the label exactly as the app writes it.
        assertTrue(texts(main.getWindow().getDecorView()).contains("工程师\n亲家号：\b10011"));
        main.findViewById(R.id.mine_notice_layout).performClick();
        assertEquals(".ui.activity.NoticeActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        main.findViewById(R.id.mine_connect_layout).performClick();
        // The hotline click asks first, and only the positive button dials.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("tel:4008001234", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the Mine tab's guide is drawn for real
    public void voiceGuideShowsOverTheTabPlaysItsClipsAndHidesOnSecondPress() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every media source reports a 3000 ms clip, so the shadow players can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeps every shadow player created, so the last one in the list is the clip playing now.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        signIn("10008", 1); // Hangzhou: one daughter on the list
        MainActivity main = shell();
        View fab = main.findViewById(R.id.fab_button);
        View layer = main.findViewById(R.id.mengban);
        fab.performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        // Pressing the button shows the guide layer and starts its opening clip.
        assertEquals(R.raw.yuyinyindaohou, players.get(players.size() - 1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        ((android.view.ViewGroup) layer).getChildAt(1).performClick(); // the framed home tabs
        assertEquals(R.raw.shangpaiqieka, players.get(players.size() - 1).getSourceResId());
        assertTrue(texts(layer).startsWith("最新：显示软件最新的相亲信息"));
        fab.performClick();
        assertEquals(View.GONE, layer.getVisibility());
        // A second press hides the layer and stops the current clip.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        main.findViewById(R.id.tab_rb_2).performClick(); // the attention tab's guide, hidden, then the Mine tab's
        settle();
        fab.performClick();
        // On the attention tab the guide is built from child views.
        assertTrue(((android.view.ViewGroup) layer).getChildCount() > 0);
        fab.performClick();
        main.findViewById(R.id.tab_rb_3).performClick();
        settle();
        fab.performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(R.raw.yuyinyindaohou, players.get(players.size() - 1).getSourceResId());
        // On the Mine tab the layer is visible with no child views, and the guide is drawn
        // instead.
        assertEquals(0, ((android.view.ViewGroup) layer).getChildCount());
        settle();
        View root = main.getWindow().getDecorView();
        // Draws the whole window into an ARGB bitmap, so in native graphics mode the guide's
        // drawing code really runs. The test fails if drawing throws.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void newFollowerBadgeFollowsTheUpdateBroadcast() {
        signIn("10010", 2);
        // The last update time is one second ago, in seconds, so a follow made after it counts as
        // new.
        prefs.saveAttentionLastUpdateTime(System.currentTimeMillis() / 1000 - 1);
        // Cancelling first and then following again makes the follow newer than that stamp, even
        // if an earlier run left one in place.
        RequestInterface.requestCancelAttention(null, "10009");
        RequestInterface.requestAttention(null, "10009");
        settle();
        signIn("10009", 2);
        // 10009 drops its own follow of 10010, so 10010 is an unanswered new follower of 10009.
        RequestInterface.requestCancelAttention(null, "10010");
        settle();
        MainActivity main = shell();
        Button badge = (Button) main.findViewById(R.id.gz_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.tab_rb_2).performClick();
        settle();
        main.findViewById(R.id.attention_me_tab).performClick();
        settle();
        // Opening the follows-me sub-tab counts the new followers as seen, and the badge goes
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** The screens started since the last call. */
    private static List<String> started(Activity from) {
        // Takes intents until the queue returns null, so the queue is empty when this returns.
        List<String> started = new ArrayList<String>();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getShortClassName());
        }
        return started;
    }

    /** The shell with its first tab: the platform TabHost selects it on the first addTab, Robolectric's does not. */
    private static MainActivity shell() {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Lets the first tab's fragment load its data before the caller checks it.
        settle();
        return main;
    }
}
