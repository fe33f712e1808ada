/*
 * Drives another parent's profile screen end to end under Robolectric. Each test reaches
 * PersonDetailActivity the way a user does, through the exact-search list in open, then clicks its
 * buttons. It checks toasts, started intents and dialogs, and reads the server's stored record
 * back through base. The helper as re-signs Request as another seed user, so a test can act for
 * the other parent, and upload posts photos as whoever is signed in. Tests that follow someone
 * undo it in a finally block, so the server's follow flags are back where they started for the
 * next test.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.ui.activity.PhotoActivity;
import com.telnorel.xiangqin.ui.activity.ReportActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.find.FindAccuResultActivity;
import com.telnorel.xiangqin.ui.activity.tips.DisclaimerActivity;
import com.telnorel.xiangqin.util.DES;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 10: another parent's profile (PersonDetailActivity, PersonDetailFragment) opened from the
 * exact-search list, against the replacement server, signed in as 10006; mostly 10007 (赵女士) is
 * looked at. No other job test uses either; follows made here are taken back.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileJobsTest {

    /**
     * Runs before every test: starts the server, then signs in as seed user 10006, who is the
     * viewer below unless a test switches with as.
     */
    @Before
    public void setUp() {
        startServer();
        signIn("10006", 1);
    }

    @Test
    public void viewShowsTheProfileReadFromTheServerAndCountsTheView() throws Exception {
        // The record is read before the screen opens, because opening counts one view. base passes
        // browse 0, so this read is not itself counted, and the screen must show the stored count
        // plus one.
        JSONObject before = base("10002");
        PersonDetailActivity detail = open("10002").get();
        String shown = texts(detail.findViewById(R.id.fragment));
        // Each block must appear in the screen's text dump with exactly these line breaks: the
        // header, the stats with the live follow count and the view count plus one, the child's
        // details and labels, and then the partner requirements.
        for (String part : new String[]{"详细资料\n举报\n李女士\n外企会计\n", "10002\n关注：" + before.getString("attention")
                + "\n浏览：" + (before.getInt("browse") + 1) + "\n关注\n尚未上传照片~\n",
                "儿女资料\n女\n163cm\n1992年\n现居上海徐汇区\n户籍浙江省\n与父母同住\n硕士\n5千-1万\n未婚\n个性标签\n孝顺\n温柔\n",
                "择偶条件\n年龄：85到92年\n身高：175cm以上\n学历：本科以上\n收入：5千以上\n住房：已购房\n户籍：不限\n婚姻状况：未婚\n"
                        + "希望对方\n有担当\n有上进心\n其他要求\n希望男孩有上进心、有担当。\n"}) {
            assertTrue(shown, shown.contains(part));
        }
        // The server's count must have risen by exactly one, so opening both showed a view and
        // stored it once.
        assertEquals(before.getInt("browse") + 1, base("10002").getInt("browse"));
    }

    /**
     * Tapping the bottom follow tab should follow, relabel the tab, set gz_flag on the server and
     * leave RESULT_OK as the activity's result for the list that started it.
     */
    @Test
    public void followButtonFollowsAndTellsTheCaller() throws Exception {
        PersonDetailActivity detail = open("10010").get();
        try {
            detail.findViewById(R.id.tab_rb_2).performClick();
            settle();
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            assertEquals("已关注", ((RadioButton) detail.findViewById(R.id.tab_rb_2)).getText().toString());
            assertEquals(1, base("10010").getInt("gz_flag"));
            assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        } finally {
            // The follow is cancelled on the server even when an assertion fails, so later tests
            // find 10010 unfollowed.
            server("/User/attentionUserServlet", "action", "cancel", "uid", "10010");
        }
    }

    /**
     * The profile's own follow button follows once. A second tap on a parent already followed must
     * show no new toast.
     */
    @Test
    public void profileFollowButtonFollowsOnce() throws Exception {
        PersonDetailActivity detail = open("10012").get();
        try {
            detail.findViewById(R.id.btn_instrduction).performClick();
            settle();
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            assertEquals("已关注", ((Button) detail.findViewById(R.id.btn_instrduction)).getText().toString());
            // The toast count is compared rather than the latest text, because a repeated follow
            // would show the same text and could not be told apart.
            int toasts = ShadowToast.shownToastCount();
            detail.findViewById(R.id.btn_instrduction).performClick();
            settle();
            assertEquals("a followed parent is not followed again", toasts, ShadowToast.shownToastCount());
        } finally {
            server("/User/attentionUserServlet", "action", "cancel", "uid", "10012");
        }
    }

    /**
     * A uid the server does not know leaves the screen without data. The test taps all four
     * buttons and expects only the network-error toast, no started activity and an unchecked
     * follow tab.
     */
    @Test
    public void buttonsOfAProfileThatDidNotLoadDoNothing() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", "10099"); // a parent the server does not know
        // Launched directly with the bundle the list would pass, because a search would give no
        // row to click for an unknown uid.
        PersonDetailActivity detail = launch(PersonDetailActivity.class, new Intent().putExtra("bundle_person", bundle));
        for (int id : new int[]{R.id.tab_rb_1, R.id.tab_rb_2, R.id.user_icon, R.id.setting}) {
            detail.findViewById(id).performClick();
        }
        assertEquals(detail.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(((RadioButton) detail.findViewById(R.id.tab_rb_2)).isChecked());
    }

    /**
     * Sets up a follow in each direction, the second while signed in as 10007, and returns to
     * 10006 before the profile opens.
     */
    @Test
    public void callTheOtherParentThenUnfollowFromTheFeedbackDialog() throws Exception {
        server("/User/attentionUserServlet", "action", "confirm", "uid", "10007");
        as("10007");
        server("/User/attentionUserServlet", "action", "confirm", "uid", "10006");
        as("10006");
        ActivityController<PersonDetailActivity> controller = open("10007");
        PersonDetailActivity detail = controller.get();
        try {
            detail.findViewById(R.id.connect_parent).performClick();
            // The confirm dialog names the parent and the number. Its positive button must start
            // an ACTION_CALL intent to that number.
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要打电话联系\n赵女士\n13800000007吗？", shadowOf(ask).getMessage().toString());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent call = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:13800000007", call.getDataString());

            // Robolectric places no call, so the outgoing-call broadcast is sent by hand. Pause
            // then resume mimics leaving for the call and coming back, after which the feedback
            // dialog must be the latest one.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                    .putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000007"));
            ShadowLooper.idleMainLooper();
            controller.pause().resume();
            AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("刚才通话感觉如何，是否继续保持联系？", shadowOf(feedback).getMessage().toString());
            // The positive button of the feedback dialog is expected to cancel the follow: gz_flag
            // goes back to 0, the tab reads 关注 again and the result becomes RESULT_CANCELED.
            feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(0, base("10007").getInt("gz_flag"));
            assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
            assertEquals("关注", ((RadioButton) detail.findViewById(R.id.tab_rb_2)).getText().toString());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        } finally {
            // Both follows are taken back, the second as 10007. setUp signs in as 10006 again
            // before the next test.
            server("/User/attentionUserServlet", "action", "cancel", "uid", "10007");
            as("10007");
            server("/User/attentionUserServlet", "action", "cancel", "uid", "10006");
        }
    }

    /**
     * The card tab opens DisclaimerActivity with a share URL whose uid parameter is DES-encrypted
     * and then URL-encoded; the same encoding is rebuilt here for the comparison.
     */
    @Test
    public void cardButtonOpensTheShareLinkAndItsWechatShareCarriesIt() throws Exception {
        PersonDetailActivity detail = open("10007").get();
        detail.findViewById(R.id.tab_rb_1).performClick();
        Intent card = shadowOf(detail).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), card.getComponent().getClassName());
        String uid = URLEncoder.encode(new DES().encrypt("10007"), "UTF-8");
        assertEquals("http://profile.example/share.php?uid=" + uid, card.getStringExtra("url"));

        // The page is launched from that very intent. Its WeChat button must leave a request, read
        // back as the last one through WXAPIFactory, whose title names the parent and whose web
        // page URL ends with the same encoded uid.
        DisclaimerActivity page = launch(DisclaimerActivity.class, card);
        page.findViewById(R.id.wechat_share).performClick();
        SendMessageToWX.Req sent = WXAPIFactory.getLastReq();
        assertEquals("赵女士女儿的相亲名片", sent.message.title);
        assertTrue(sent.message.mediaObject.webpageUrl, sent.message.mediaObject.webpageUrl.endsWith("?uid=" + uid));
    }

    /**
     * Three photos are uploaded as 10007. The inner upload(first) runs first and keeps the first
     * photo; the outer call then keeps "first|second", so three photos end up stored in order.
     */
    @Test
    public void tappingAPhotoOrTheAvatarOpensThePhotoViewerAtThatPicture() throws Exception {
        as("10007");
        String first = upload("");
        upload(first + "|" + upload(first));
        as("10006");
        PersonDetailActivity detail = open("10007").get();
        GridView grid = (GridView) detail.findViewById(R.id.user_photo);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking position 1 must open PhotoActivity with the whole list, the first photo at
        // index 0, and the viewer's pager on page 1.
        grid.performItemClick(null, 1, 1);
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(first, photos.getStringArrayListExtra("image_url").get(0));
        PhotoActivity viewer = launch(PhotoActivity.class, photos);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Moving to page 2 must leave two pages attached (pages 1 and 2), so page 0 was dropped
        // from the pager.
        pager.setCurrentItem(2);
        assertEquals("the first page left the pager", 2, pager.getChildCount());

        // The avatar opens the same viewer with a one-item list holding the seed avatar path, at
        // page 0.
        detail.findViewById(R.id.user_icon).performClick();
        Intent avatar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList("/avatar/seed_10007.png"), avatar.getStringArrayListExtra("image_url"));
        assertEquals(0, avatar.getIntExtra("current_page", -1));
    }

    /**
     * The report screen is launched from the intent the report button started. Reason 3 and a text
     * are chosen, and after submit the last stored accusation must carry the reporter, the target,
     * the reason id and the text, in that order.
     */
    @Test
    public void reportSendsTheReasonAndTextAndTheServerKeepsIt() throws Exception {
        PersonDetailActivity detail = open("10007").get();
        detail.findViewById(R.id.setting).performClick();
        ReportActivity report = launch(ReportActivity.class, shadowOf(detail).getNextStartedActivity());
        ((RadioButton) report.findViewById(R.id.reason_3)).setChecked(true);
        ((EditText) report.findViewById(R.id.report_content)).setText("反复发送推销信息");

        report.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // The server's accusation list is fetched with a blocking doHttpPost, and its last element
        // is taken as the newest entry.
        Request request = new Request(Request.METHOD.POST, "/backend/accusations");
        JSONArray kept = new JSONObject(request.doHttpPost()).getJSONArray("data");
        JSONObject entry = kept.getJSONObject(kept.length() - 1);
        assertEquals("10006 10007 3 反复发送推销信息", entry.getString("from") + " " + entry.getString("uid") + " "
                + entry.getString("reportid") + " " + entry.getString("message"));
    }

    @Test
    public void helpButtonShowsTheGuideLayerAndPlaysItsClip() {
        // The create listener inserts each new player's shadow at index 0, so players.get(0) is
        // always the newest player; the provider gives every source an empty MediaInfo, so the
        // shadow player can prepare and start.
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>(); // [0] the latest
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(0, shadow));
        PersonDetailActivity detail = open("10007").get();
        ViewGroup layer = (ViewGroup) detail.findViewById(R.id.mengban);

        // The first tap must show the guide layer and start the guide clip. Tapping the layer's
        // second child must switch to the follow button's clip, and a second tap of the floating
        // button must hide the layer.
        detail.findViewById(R.id.fab_button).performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(R.raw.yuyinyindaohou, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        layer.getChildAt(1).performClick(); // the copy of the follow button
        assertEquals(R.raw.woyaoguanzhuanniu, players.get(0).getSourceResId());
        assertTrue(texts(layer).startsWith("点击“我要关注”把喜欢的都收藏起来，慢慢挑，仔细选\n"));

        detail.findViewById(R.id.fab_button).performClick();
        assertEquals(View.GONE, layer.getVisibility());
    }

    // ---- helpers ----

    /** Searches the uid on the exact-search screen and opens its row, as a user does. */
    private static ActivityController<PersonDetailActivity> open(String uid) {
        // Types the uid into the exact search and taps search. settle lets the results arrive
        // before the first row is clicked.
        FindAccuResultActivity accu = launch(FindAccuResultActivity.class, new Intent());
        ((EditText) accu.findViewById(R.id.et_search)).setText(uid);
        accu.findViewById(R.id.setting).performClick();
        settle();
        ((ListView) accu.findViewById(R.id.content_list)).performItemClick(null, 0, 0);
        // The row starts the profile for a result, so its intent comes from the for-result queue.
        // The controller is returned after setup so that tests can also pause and resume the
        // activity.
        Intent intent = shadowOf(accu).getNextStartedActivityForResult().intent;
        ActivityController<PersonDetailActivity> controller = Robolectric.buildActivity(PersonDetailActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Makes the app's Request sign as that seed user (for what another parent does). */
    private static void as(String uid) throws Exception {
        // The token is emptied before the UID is switched, then replaced with one the server
        // issues for that user. The mobile number is 138000000 plus the uid after its third digit
        // (for 10007 that is 07), and the password is DES of "qj" plus the uid.
        Request.setAccess_token("");
        Request.setUID(uid);
        Request.setAccess_token(server("/User/getAccessTokenServlet", "mobile", "138000000" + uid.substring(3),
                "passwd", new DES().encrypt("qj" + uid)).getString("access_token"));
    }

    /** Adds a photo to the signed-in user's photos, keeping the one named; returns the new one's path. */
    private static String upload(String keep) throws Exception {
        // Writes an 8×8 JPEG to a temp file and posts it as a multipart form. photosurls lists the
        // existing photos to keep, so the empty string passes none.
        File file = File.createTempFile("photo", ".jpg");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("action", new StringBody("photos"));
        entity.addPart("photosurls", new StringBody(keep));
        entity.addPart("photos[]", new FileBody(file));
        Request request = new Request(Request.METHOD.POST, "/User/updateUserInfoServlet");
        request.setMultipart(entity);
        // The reply's photos field is a string holding a JSON array. Its last element is the photo
        // just added, and that photo's original path is returned.
        JSONArray photos = new JSONArray(new JSONObject(request.doHttpPost()).getJSONObject("data").getString("photos"));
        return photos.getJSONObject(photos.length() - 1).getString("original");
    }

    private static JSONObject base(String uid) throws Exception {
        // Reads the stored profile with browse 0, so a test can compare view counts without this
        // read adding one.
        return server("/User/getUserInfoServlet", "id", uid, "browse", "0").getJSONObject("base");
    }
}
