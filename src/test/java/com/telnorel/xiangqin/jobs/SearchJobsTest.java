/*
 * Drives the filter form, the exact-search screen and the older find form through Robolectric
 * against the running test server, signed in as user 10008, and checks each result list by the
 * uids its adapter holds. The search and pick helpers fill a form's wheel dialogs, press search
 * and return the result screen the form started; list, uids, button and text read that screen
 * back. Tests read seed users from the server, so any follow they make is undone in a finally
 * block through the same server call, even when an assertion fails.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.RequirementConfig;
import com.telnorel.xiangqin.entity.Base;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.find.FindAccuResultActivity;
import com.telnorel.xiangqin.ui.activity.find.FindActivity;
import com.telnorel.xiangqin.ui.activity.find.FindConditionActivity;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Issue 9: filter search, exact search and the older form FindActivity, on the screens against the
 * replacement server, signed in as 10008 (a son's father no other job test uses). Follows made
 * here are taken back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // The server must be up before signIn, and every test below then sends its requests as
        // 10008.
        startServer();
        signIn("10008", 1);
    }

    @Test
    public void filterSearchListsOnlyTheMatchingPeopleFollowsFromARowAndOpensOne() throws Exception {
        RequirementConfig config = TaoQinjiaApplication.getUsrInfoConfig().getRequirement();
        FindConditionActivity form = launch(FindConditionActivity.class, new Intent());
        form.findViewById(R.id.base_age_layout).performClick();
        // The age dialog is found under the tag "borthday" exactly as spelled; both of its wheels
        // are turned because two rows are given.
        pick(form, "borthday", 8, 4); // 1990 to 1994 (row 1 is 1997)
        form.findViewById(R.id.base_height_layout).performClick();
        pick(form, "r_height_l", 41); // 160 (row 1 is 200)
        form.findViewById(R.id.base_education_layout).performClick();
        // Education and income rows are the label's position in the signed-in user's requirement
        // config, so the choice follows that list's order rather than a fixed row number.
        pick(form, "", config.getEducations().indexOf("本科以上"));
        form.findViewById(R.id.base_income_layout).performClick();
        pick(form, "", config.getIncomes().indexOf("5千以上"));
        form.findViewById(R.id.btn_search).performClick();
        // The result screen is the activity the form started on the search click.
        Activity result = follow(form);

        // One line per condition chip, in order: child's sex, age, height, education, income.
        assertEquals("女\n90到94年\n160cm以上\n本科以上\n5千以上\n", texts(result.findViewById(R.id.conditions)));
        List<String> uids = uids(list(result));
        // containsAll and disjoint rather than equality: the list may hold other matching users,
        // but these four must appear and the next four must not; the list is printed on failure.
        assertTrue(uids.toString(), uids.containsAll(Arrays.asList("10002", "10004", "10005", "10009")));
        assertTrue(uids.toString(), Collections.disjoint(uids, Arrays.asList("10007", "10010", "10012", "10001")));
        // The count label must equal the rows listed, so here every match fits on the first page.
        assertEquals("共找到" + uids.size() + "位亲家", text(result, R.id.search_result_num));

        // The row is found by uid because the list's order comes from the server.
        int position = uids.indexOf("10009");
        try {
            row(list(result), position).findViewById(R.id.btn_attention).performClick();
            // Lets the follow request answer before the toast and the button text are read.
            settle();
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            assertEquals("已关注", button(list(result), position));
            // Checks the server side: asked as 10008, user 10009 now carries gz_flag 1.
            assertEquals(1, server("/User/getUserInfoServlet", "id", "10009", "browse", "0").getJSONObject("base").getInt("gz_flag"));
        } finally {
            // Undone in finally so a failed assertion still leaves 10009 unfollowed for the other
            // tests.
            server("/User/attentionUserServlet", "action", "cancel", "uid", "10009");
        }

        // Clicking row 0 starts PersonDetailActivity for a result, with the row's uid in the
        // "bundle_person" bundle.
        list(result).performItemClick(row(list(result), 0), 0, 0);
        Intent detail = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(uids.get(0), detail.getBundleExtra("bundle_person").getString("uid"));
    }

    @Test
    public void resultsPageAtTheBottomAnOpenAgeRangeAndNoMatch() throws Exception {
        String mother = null;
        // Each pass asks for a code for a new mobile (13988880000 to 13988880003), decrypts it
        // with DES and submits a mother of a daughter; mother keeps the last uid.
        for (int i = 0; i < 4; i++) { // more than a page of daughters: four mothers sign up (no city, no profile)
            String mobile = "1398888000" + i;
            String code = new DES().decrypt(server("/User/authorizeServlet", "action", "getVerificationCode",
                    "mobile", mobile).getString("verifyCode"));
            mother = server("/User/authorizeServlet", "action", "submitUserinfo", "mobile", mobile, "verifyCode", code,
                    "sex", "2", "childsex", "2", "surname", "郑").getString("uid");
        }
        Activity all = search();
        // The first page holds 10 rows.
        assertEquals(10, list(all).getAdapter().getCount());
        // Non-digits are stripped from the label, e.g. "共找到23位亲家" gives 23.
        int total = Integer.parseInt(text(all, R.id.search_result_num).replaceAll("\\D", ""));
        assertTrue(total > 10);
        // Building row 9, the last of the first page, is what asks for the next page.
        row(list(all), 9);
        settle();
        // The second page adds at most ten rows: with a total of 13 the list ends at 13, with 30
        // at 20.
        assertEquals(Math.min(total, 20), list(all).getAdapter().getCount());
        assertEquals("", text(row(list(all), uids(list(all)).indexOf(mother)), R.id.person_worker)); // no company
        assertEquals("国企公务员", text(row(list(all), uids(list(all)).indexOf("10007")), R.id.person_worker));

        // A load-more the server refuses (a stale token) ends the footer; the rows and their count stay.
        Activity refused = search();
        // Bottom padding is recorded before the refused load and compared after it.
        int bottom = list(refused).getPaddingBottom();
        Request.setAccess_token("stale");
        row(list(refused), 9);
        settle();
        assertEquals(bottom, list(refused).getPaddingBottom());
        assertEquals("共找到" + total + "位亲家", text(refused, R.id.search_result_num));
        assertEquals(View.GONE, refused.findViewById(R.id.no_result).getVisibility());

        // First wheel 不限, second 1990: born 1990 or before; unknown years are left out.
        Activity before = search(R.id.base_age_layout, 0, 8);
        assertEquals("女\n90年以前\n不限\n", texts(before.findViewById(R.id.conditions))); // 学历 不限 has a chip
        List<String> uids = uids(list(before));
        // retainAll keeps only the seed daughters named, in list order, so the mothers added above
        // do not matter.
        uids.retainAll(Arrays.asList("10002", "10004", "10005", "10007", "10009", "10010", "10012"));
        assertEquals(Collections.singletonList("10009"), uids); // the seed's daughters, the others born after 1990

        // A single row turns only the first height wheel.
        Activity none = search(R.id.base_height_layout, 1); // 200 cm
        assertEquals(0, list(none).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_result).getVisibility());
        // With no match the list is empty, no_result shows and the label reads zero.
        assertEquals("共找到0位亲家", text(none, R.id.search_result_num));
    }

    @Test
    public void exactSearchFindsThePersonByTheIdOrMobileTyped() {
        FindAccuResultActivity accu = launch(FindAccuResultActivity.class, new Intent());
        ((EditText) accu.findViewById(R.id.et_search)).setText("10004");
        // The setting button runs the exact search on the typed text.
        accu.findViewById(R.id.setting).performClick();
        settle();
        assertEquals(Collections.singletonList("10004"), uids(list(accu)));
        assertTrue(texts(list(accu)).startsWith("刘先生\n10004\n事业单位教师\n女,\n")); // opening a row: OtherProfileJobsTest

        ((EditText) accu.findViewById(R.id.et_search)).setText("13800000005");
        accu.findViewById(R.id.setting).performClick();
        settle();
        assertEquals(Collections.singletonList("10005"), uids(list(accu)));
    }

    @Test
    public void exactSearchWithAnEmptyFieldSendsNothingAndAnUnknownIdShowsTheServersMessage() {
        FindAccuResultActivity accu = launch(FindAccuResultActivity.class, new Intent());
        // The first click is made with the field still empty.
        accu.findViewById(R.id.setting).performClick();
        ((EditText) accu.findViewById(R.id.et_search)).setText("99999");
        accu.findViewById(R.id.setting).performClick();
        settle();
        // Exactly one dialog shown in the whole test proves the empty-field click opened none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有找到ID为99999的用户", shadowOf(dialog).getMessage().toString());
        assertEquals(0, list(accu).getAdapter().getCount());
    }

    @Test
    public void olderFindFormSearchesByTheChosenButtons() {
        FindActivity form = launch(FindActivity.class, new Intent());
        form.findViewById(R.id.age_selection_6).performClick(); // 90后
        form.findViewById(R.id.height_selection_5).performClick(); // 165cm以上
        form.findViewById(R.id.education_selection_3).performClick(); // 本科以上
        form.findViewById(R.id.income_selection_4).performClick(); // 8千以上
        form.findViewById(R.id.setting).performClick();
        Activity result = follow(form);

        assertEquals("90年以后\n165cm以上\n本科以上\n8千以上\n", texts(result.findViewById(R.id.conditions)));
        List<String> uids = uids(list(result));
        // 10005 meets all four; 10003 and 10011 fail only the age, 10009 and 10012 only the income.
        assertTrue(uids.toString(), uids.contains("10005"));
        // 10002 and 10004 must be absent too.
        assertTrue(uids.toString(), Collections.disjoint(uids, Arrays.asList("10003", "10011", "10009", "10012", "10002", "10004")));
    }

    @Test
    public void aCancelledRefollowDialogLeavesTheRowOfAPendingFollowToBeMarked() throws Exception {
        // Confirming then cancelling a follow leaves 10010 in the state where a new follow asks
        // for confirmation.
        server("/User/attentionUserServlet", "action", "confirm", "uid", "10010"); // followed once: asked again
        server("/User/attentionUserServlet", "action", "cancel", "uid", "10010");
        Activity result = search(R.id.base_height_layout, 41); // 160 cm
        List<String> uids = uids(list(result));
        // Both positions are looked up by uid; the plain row is followed first, so its request is
        // still pending when the dialog opens.
        int plain = uids.indexOf("10012"), asking = uids.indexOf("10010");
        try {
            row(list(result), plain).findViewById(R.id.btn_attention).performClick();
            row(list(result), asking).findViewById(R.id.btn_attention).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("曾经互相关注过，是否继续关注？", shadowOf(dialog).getMessage().toString());
            // The negative button cancels only the follow of 10010.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            settle();
            // After settling, the plain row is marked even though the later dialog was cancelled,
            // and the asking row keeps its plain label.
            assertEquals("已关注", button(list(result), plain));
            assertEquals("关注", button(list(result), asking));
        } finally {
            // Only 10012 needs undoing, since the follow of 10010 was cancelled.
            server("/User/attentionUserServlet", "action", "cancel", "uid", "10012");
        }
    }

    // ---- helpers ----

    /** The filter form with one dialog's rows chosen (none for no arguments), searched. */
    private static Activity search(int... layoutAndRows) {
        // A fresh form each call, so no earlier choice carries over.
        FindConditionActivity form = launch(FindConditionActivity.class, new Intent());
        if (layoutAndRows.length > 0) {
            form.findViewById(layoutAndRows[0]).performClick();
            // The age layout's dialog is tagged "borthday"; any other layout is taken as the
            // height dialog "r_height_l". The remaining ints are the wheel rows.
            pick(form, layoutAndRows[0] == R.id.base_age_layout ? "borthday" : "r_height_l",
                    Arrays.copyOfRange(layoutAndRows, 1, layoutAndRows.length));
        }
        form.findViewById(R.id.btn_search).performClick();
        return follow(form);
    }

    /** Turns the wheels of the dialog shown under that tag to the rows and saves. */
    private static void pick(FragmentActivity activity, String tag, int... rows) {
        // Runs the pending transaction so the dialog fragment shown by the click is attached
        // before it is looked up by tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ((WheelView) dialog.findViewById(R.id.wheelview)).setCurrentItem(rows[0]);
        // The second wheel is turned only when two rows are given.
        if (rows.length > 1) {
            ((WheelView) dialog.findViewById(R.id.wheelview2)).setCurrentItem(rows[1]);
        }
        dialog.findViewById(R.id.save).performClick();
        // Flushes the dismissal and the form's update before the caller continues.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.content_list);
    }

    private static List<String> uids(ListView list) {
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be a Base; any other item type throws ClassCastException.
            uids.add(((Base) list.getAdapter().getItem(i)).getUid());
        }
        return uids;
    }

    private static String button(ListView list, int position) {
        return text(row(list, position), R.id.btn_attention);
    }

    /**
     * Takes either an Activity or a View to search in; anything else throws ClassCastException.
     */
    private static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
