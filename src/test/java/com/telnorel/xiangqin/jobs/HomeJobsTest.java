/*
 * Tests the activity-based home screen: HomeActivity run as the first tab of MainActivity2,
 * against a server started once for the class. home() signs in, builds MainActivity2, reads the
 * intent of its "first" tab spec and starts HomeActivity with MainActivity2 set as its parent,
 * then waits for loading. The tests cover the city list, following with and without confirmation,
 * paging, the hot order, city switching, the daily recommendation and notice pop-ups, and the
 * version check. Results are cross-checked with direct server() calls. started() and find() pick
 * out the intents a launch queued on the application, and register() creates sons through the
 * server's sign-up calls.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.entity.PersonalInfo;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.EverydayRemindActivity;
import com.telnorel.xiangqin.ui.activity.MainActivity2;
import com.telnorel.xiangqin.ui.activity.NoticePopupWindowActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.tab.HomeActivity;
import com.telnorel.xiangqin.ui.dialog.WheelSelectionCityDialog;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.TimeUtil;
import com.telnorel.xiangqin.widget.ZrcListView;
import com.telnorel.xiangqin.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 8: the home tab (tab/HomeActivity) as MainActivity2 runs it, against the replacement server.
 * Robolectric's TabHost does not start tab activities, so each test builds the "first" tab's own
 * intent with MainActivity2 as its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * home() sets this on each call, so a test can check the parent's radio group and tab host
     * after HomeActivity acts.
     */
    private MainActivity2 main;

    @BeforeClass
    public static void startReplacementServer() {
        // Started once per class, so data one test changes stays for the next unless that test
        // restores it.
        startServer();
    }

    @Test
    public void homeListShowsTheOtherChildSexOfMyCityAndOpensTheTappedPerson() {
        HomeActivity home = home("10001", 1);
        ZrcListView list = (ZrcListView) home.findViewById(R.id.new_listview);
        // uids reads the adapter, not the visible rows. Order and count come straight from the
        // server response.
        assertEquals(Arrays.asList("10002", "10004", "10005"), uids(list));
        String shown = texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("上海\n首页\n筛选\n") && shown.contains("李女士\n10002\n外企会计\n女,"));

        // Row 1 is uid 10004 in the list checked above, and that is the uid the detail screen must
        // carry.
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = follow(home);
        assertTrue(detail instanceof PersonDetailActivity);
        assertEquals("10004", detail.getIntent().getBundleExtra("bundle_person").getString("uid"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("刘先生"));
    }

    @Test
    public void rowFollowButtonFollowsAndPullDownRefreshShowsTheServersState() throws Exception {
        signIn("10006", 1);
        // Followed once and dropped (other runs may have done so too): the button asks first.
        server("/User/attentionUserServlet", "action", "confirm", "uid", "10007");
        server("/User/attentionUserServlet", "action", "cancel", "uid", "10007");
        // home() signs in again as the same parent and builds a fresh MainActivity2.
        HomeActivity home = home("10006", 1);
        ZrcListView list = (ZrcListView) home.findViewById(R.id.new_listview);
        row(list, 0).findViewById(R.id.btn_attention).performClick();
        // The server knows the two were once followed and then dropped, so the row asks for
        // confirmation before following.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("曾经互相关注过，是否继续关注？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((TextView) row(list, 0).findViewById(R.id.btn_attention)).getText().toString());
        // The follow must be on the server, not just on the button.
        assertEquals(1, server("/User/getUserInfoServlet", "id", "10007", "browse", "0").getJSONObject("base").getInt("gz_flag"));

        server("/User/attentionUserServlet", "action", "cancel", "uid", "10007");
        // After the follow is cancelled on the server, a pull-down refresh must show the server's
        // state and not the row's cached text.
        list.refresh();
        settle();
        assertEquals("关注", ((TextView) row(list, 0).findViewById(R.id.btn_attention)).getText().toString());
    }

    @Test
    public void bottomLoadsMorePagesUntilNoneAndHotTabShowsTheHotOrder() throws Exception {
        // Eleven sons in Ningbo, where the seed has none; 10010 (a daughter's mother in Ningbo) sees them.
        List<String> sons = new ArrayList<String>();
        for (int i = 0; i < 11; i++) {
            sons.add(register(String.format("139999900%02d", i)));
        }
        HomeActivity home = home("10010", 2);
        ZrcListView list = (ZrcListView) home.findViewById(R.id.new_listview);
        // Ten rows on the first page.
        assertEquals(10, list.getAdapter().getCount());
        // The newest son comes first: index 10 was registered last.
        assertEquals(sons.get(10), uids(list).get(0));

        Request.setAccess_token("stale"); // the token has run out: the first load-more is refused, then page 2 comes
        row(list, 9);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        // Page two brings the oldest son, index 0, as the eleventh row.
        assertEquals(sons.get(0), uids(list).get(10));
        row(list, 10);
        settle();
        assertEquals(11, list.getAdapter().getCount());

        // Following son 0 raises him in the hot order, so the hot list must start with sons 0 and
        // 1.
        server("/User/attentionUserServlet", "action", "confirm", "uid", sons.get(0));
        ((RadioButton) home.findViewById(R.id.hot_tab)).performClick();
        settle();
        ZrcListView hot = (ZrcListView) home.findViewById(R.id.list_hot);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(Arrays.asList(sons.get(0), sons.get(1)), uids(hot).subList(0, 2));
        // Restores the follow state this test changed.
        server("/User/attentionUserServlet", "action", "cancel", "uid", sons.get(0));
    }

    @Test
    public void tappingOwnCardGoesToTheMineTab() {
        // The phone holds a son while the server knows 10002's child as a daughter, so the list has her own card.
        HomeActivity home = home("10002", 1);
        ZrcListView list = (ZrcListView) home.findViewById(R.id.new_listview);
        // With a daughter's parent signed in as a son's parent, the other-sex list includes this
        // parent's own card first.
        assertEquals("10002", uids(list).get(0));
        list.performItemClick(row(list, 0), 0, 0);
        // tab_rb_4 is the fourth button, and its tab index is 3 because tabs count from 0.
        assertEquals(R.id.tab_rb_4, ((RadioGroup) main.findViewById(R.id.tab_rg_menu)).getCheckedRadioButtonId());
        assertEquals(3, main.getTabHost().getCurrentTab());
        // A tap on one's own card opens no profile screen.
        assertNull(find(started(), PersonDetailActivity.class.getName()));
    }

    @Test
    public void cityButtonSwitchesTheCityReloadsAndTheServerKeepsIt() throws Exception {
        HomeActivity home = home("10009", 2);
        try {
            // Province wheel index 3 and city index 0 give the title 广州 and city id 197 on the
            // server, with one person listed.
            pickCity(home, 3, 0);
            assertEquals("广州", ((TextView) home.findViewById(R.id.back)).getText().toString());
            assertEquals(Arrays.asList("10011"), uids((ZrcListView) home.findViewById(R.id.new_listview)));
            assertEquals("197", server("/User/getUserInfoServlet", "id", "10009", "browse", "0").getJSONObject("base").getString("cityid"));

            // City index 1 in the same province gives city id 198, where nobody is listed, so the
            // list hides and the empty message shows.
            pickCity(home, 3, 1);
            TextView empty = (TextView) home.findViewById(R.id.city_no_result);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.new_listview).getVisibility());
            assertTrue(texts(home.getWindow().getDecorView()).contains("这个城市还没有亲家"));
            assertEquals("198", server("/User/getUserInfoServlet", "id", "10009", "browse", "0").getJSONObject("base").getString("cityid"));
        } finally {
            // Restores this parent's seed location even when an assertion above fails.
            server("/User/updateUserInfoServlet", "action", "location", "provinceid", "11", "cityid", "88");
        }
    }

    @Test
    public void firstStartOfTheDayOffersRecommendationsToFollowAndPagesTheNotices() throws Exception {
        // A last reminder from yesterday makes the next launch the first of the day.
        UserConfigPreference.getInstance(RuntimeEnvironment.getApplication())
                .saveLastRemindTimestamp(TimeUtil.getDayStart() - 24 * 3600 * 1000L);
        home("10007", 2);
        // Both pop-ups were queued on the application by this launch and are started from their
        // intents below.
        List<Intent> started = started();
        Intent remindIntent = find(started, EverydayRemindActivity.class.getName());
        Intent noticeIntent = find(started, NoticePopupWindowActivity.class.getName());

        Activity notice = launch(NoticePopupWindowActivity.class, noticeIntent);
        TextView next = (TextView) notice.findViewById(R.id.btn_next);
        assertTrue(texts(notice.getWindow().getDecorView()).endsWith("欢迎来到淘亲家\n父母帮孩子找对象，先把孩子的资料填完整，完整度越高越容易被看到。\n下一条\n"));
        // Two clicks on next reach the third notice. There the button reads OK, and a further
        // click closes the pop-up.
        next.performClick();
        next.performClick();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("\n安全提示\n"));
        assertEquals("OK", next.getText().toString());
        next.performClick();
        assertTrue(notice.isFinishing());

        // The recommendation intent carries between two and four people in its "list" extra.
        List<PersonalInfo> offered = (List<PersonalInfo>) remindIntent.getSerializableExtra("list");
        assertTrue(offered.size() >= 2 && offered.size() <= 4);
        EverydayRemindActivity remind = launch(EverydayRemindActivity.class, remindIntent);
        GridView grid = (GridView) remind.findViewById(R.id.gridview_remind);
        assertEquals(offered.size(), grid.getChildCount());
        // Tapping the first cell deselects it. Only the others are followed, which is why person 0
        // ends with gz_flag 0 and the rest with 1.
        grid.getChildAt(0).performClick();
        try {
            remind.findViewById(R.id.btn_attention).performClick();
            settle();
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            assertTrue(remind.isFinishing());
            assertEquals(0, gzFlag(offered.get(0)));
            for (PersonalInfo p : offered.subList(1, offered.size())) {
                assertEquals(1, gzFlag(p));
            }
        } finally {
            // Unfollows everyone offered so later runs start from the same server state.
            for (PersonalInfo p : offered) {
                server("/User/attentionUserServlet", "action", "cancel", "uid", p.getBase().getUid());
            }
        }

        // Someone who has left the server since: the follow fails and the pop-up stays.
        offered.get(1).getBase().setUid("99999");
        // The intent is copied with a new list that holds the changed uid, so the second screen
        // sends 99999 for one of its follows.
        remind = launch(EverydayRemindActivity.class, new Intent(remindIntent).putExtra("list", new ArrayList<PersonalInfo>(offered)));
        remind.findViewById(R.id.btn_attention).performClick();
        settle();
        assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
        assertFalse(remind.isFinishing());

        // Later the same day: no pop-ups.
        home("10007", 2);
        assertNull(find(started(), EverydayRemindActivity.class.getName()));
    }

    @Test
    public void versionCheckOffersANewerVersionDownloadsItWhenForcedAndIsQuietWhenEqual() throws Exception {
        // At the seed version the check is quiet: no dialog and no download.
        home("10001", 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(find(started(), Intent.ACTION_VIEW));
        try {
            // A newer, non-forced version shows a dialog with the server's message. Its positive
            // button downloads the package.
            server("/backend/version", "version", "1.1", "isForce", "0", "message", "新版本：更快更稳定");
            home("10001", 1);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本：更快更稳定", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertInstaller(find(started(), Intent.ACTION_VIEW));

            // Clears the remembered dialog so the null check below only reflects the next launch.
            ShadowAlertDialog.reset();
            // A forced update skips the dialog and downloads straight away.
            server("/backend/version", "isForce", "1");
            home("10001", 1);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertInstaller(find(started(), Intent.ACTION_VIEW));

            // As text "1.10" sorts below "1.9", so the dialog only appears if the versions are
            // compared number by number.
            server("/backend/version", "version", "1.10", "isForce", "0"); // newer than an installed 1.9
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
            home("10001", 1);
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Restores the seed version record whatever happened above.
            server("/backend/version", "version", "1.0", "isForce", "0", "message", "当前已是最新版本。");
        }
    }

    /** The home tab of MainActivity2, signed in as uid. */
    private HomeActivity home(String uid, int childsex) {
        signIn(uid, childsex);
        // setup runs create through resume, so MainActivity2 has built its tab host.
        main = Robolectric.buildActivity(MainActivity2.class, new Intent()).setup().get();
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("first")).getContentAsIntent();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, tab);
        // The parent must be set before setup, so HomeActivity can reach MainActivity2 while it is
        // being created.
        shadowOf(controller.get()).setParent(main);
        HomeActivity home = controller.setup().get();
        settle();
        return home;
    }

    private static List<String> uids(ZrcListView list) {
        List<String> uids = new ArrayList<String>();
        // Walks the adapter, so rows that are off screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            uids.add(((PersonalInfo) list.getAdapter().getItem(i)).getBase().getUid());
        }
        return uids;
    }

    /** Picks province and city on the wheels of the title's city button and saves. */
    private static void pickCity(HomeActivity home, int province, int city) {
        home.findViewById(R.id.back).performClick();
        // The switcher is a dialog fragment. Running its transaction now makes it findable by tag.
        home.getSupportFragmentManager().executePendingTransactions();
        WheelSelectionCityDialog dialog = (WheelSelectionCityDialog) home.getSupportFragmentManager().findFragmentByTag("switchcity");
        ((WheelView) dialog.getView().findViewById(R.id.wheelview)).setCurrentItem(province);
        // The city wheel is refilled for the chosen province, so it must settle before a city
        // index is picked.
        settle();
        ((WheelView) dialog.getView().findViewById(R.id.wheelview2)).setCurrentItem(city);
        dialog.getView().findViewById(R.id.save).performClick();
        settle();
    }

    private static List<Intent> started() {
        List<Intent> started = new ArrayList<Intent>();
        // Reads the application's queue, so intents from every activity in the test count, and the
        // queue is drained.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    /** The first intent for that class or action, or null. */
    private static Intent find(List<Intent> intents, String classOrAction) {
        for (Intent i : intents) {
            // Matches an implicit intent by action, or an explicit one by component class. The
            // null check skips intents like ACTION_VIEW that have no component.
            if (classOrAction.equals(i.getAction())
                    || (i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    private static void assertInstaller(Intent install) {
        // The download is handed on as a package archive. The file it points to must exist and be
        // non-empty.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    private static int gzFlag(PersonalInfo p) throws Exception {
        // Reads the follow flag for p as the server reports it to the parent signed in now.
        return server("/User/getUserInfoServlet", "id", p.getBase().getUid(), "browse", "0").getJSONObject("base").getInt("gz_flag");
    }

    /** Signs up a son's father in Ningbo through the server's sign-up calls (again: finds him); returns his uid. */
    static String register(String mobile) throws Exception {
        // The server sends the verification code encrypted. It is decrypted with the app's DES
        // helper and sent back with the sign-up.
        JSONObject code = server("/User/authorizeServlet", "action", "getVerificationCode", "mobile", mobile);
        String verifyCode = new DES().decrypt(code.getString("verifyCode"));
        // Fixed fields make each son's father a father with a son, in province 11, city 89. The
        // uid is read from the response.
        return server("/User/authorizeServlet", "action", "submitUserinfo", "mobile", mobile, "verifyCode", verifyCode,
                "sex", "1", "childsex", "1", "surname", "钱", "provinceid", "11", "cityid", "89", "districtid", "811")
                .getString("uid");
    }
}
