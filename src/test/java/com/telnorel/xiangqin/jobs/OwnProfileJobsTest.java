/*
 * Drives one's own profile end to end under Robolectric. Each test signs in, either as a seed user
 * or as a parent newly registered by signUpAndIn, and opens the profile from MineActivity. It
 * drives the camera, gallery, crop and edit screens by feeding their result intents back with
 * receiveResult, then checks both the server's stored record and the text the fragment shows. The
 * dialog helpers find support DialogFragments by tag, turn WheelViews with pick and tick label
 * boxes with check. touch sends real touch events, so rows made unclickable stay inert.
 * MediaScanner and writeJpeg do the file writing that the system's camera and crop apps would do.
 */
package com.telnorel.xiangqin.jobs;

import static com.telnorel.xiangqin.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnorel.xiangqin.R;
import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;
import com.telnorel.xiangqin.ui.activity.PhotoActivity;
import com.telnorel.xiangqin.ui.activity.edit.OccupationEditActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonDetailActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonalBaseInfoEditActivity;
import com.telnorel.xiangqin.ui.activity.edit.PersonalRequireInfoEditActivity;
import com.telnorel.xiangqin.ui.activity.tab.MineActivity;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * One's own profile, opened from 我的 (MineActivity → PersonDetailActivity): avatar, photos, base
 * information with the occupation screen, and requirements, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileJobsTest {

    /**
     * Only the server is started here; each test signs in its own way, because some need a parent
     * with no profile yet.
     */
    @Before
    public void setUp() {
        startServer();
    }

    /**
     * A newly registered parent starts with 11 unfilled items. The avatar goes through capture and
     * then crop, and each result is handed back by hand.
     */
    @Test
    public void avatarByCameraIsCroppedUploadedShownAndOpensLarge() throws Exception {
        String uid = signUpAndIn("13900000401");
        // Registers MediaScanner under the media authority, so a call to that provider for a
        // content Uri of the camera file gets the same file back.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        PersonDetailActivity detail = openOwnProfile();
        assertTrue(texts(detail.findViewById(R.id.fragment)).contains("你还有11项资料未完善"));

        detail.findViewById(R.id.user_icon).performClick();
        tap(detail, "changeavatar", R.id.from_camera);
        Intent capture = nextForResult(detail);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's file is written before RESULT_OK is delivered. The app must then ask for a
        // crop, with its own output Uri.
        writeJpeg(shot, 0x3366CC);
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = nextForResult(detail);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xCC3366);
        // The crop result carries an empty Intent rather than null. The app reads the cropped file
        // from the output Uri and uploads it.
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();

        String avatar = base(uid).getString("avatar");
        // The server must serve exactly the cropped bytes. The view must hold a rounded drawable,
        // and the image loader's memory cache must key the avatar URL; one item fewer is then
        // unfilled, 10.
        assertArrayEquals(cropped, get(ConnectURL.getImageUrl(avatar)));
        assertTrue(((ImageView) detail.findViewById(R.id.user_icon)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains(ConnectURL.getImageUrl(avatar)));
        assertTrue(texts(detail.findViewById(R.id.fragment)).contains("你还有10项资料未完善"));

        // The second choice in the same avatar dialog opens the viewer on a one-item list at page
        // 0.
        detail.findViewById(R.id.user_icon).performClick();
        tap(detail, "changeavatar", R.id.check_big_photo);
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(Arrays.asList(avatar), big.getStringArrayListExtra("image_url"));
        assertEquals(0, big.getIntExtra("current_page", -1));
    }

    @Test
    public void photosAreAddedToTheLimitShownAndOneDeleted() throws Exception {
        signIn("10004", 2);
        PersonDetailActivity detail = openOwnProfile();
        GridView grid = (GridView) detail.findViewById(R.id.user_photo);
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, grid.getAdapter().getCount());
            grid.performItemClick(null, i, i);
            tap(detail, "changephoto", R.id.from_gallery);
            Intent pick = nextForResult(detail);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            writeJpeg((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0x202020 * (i + 1));
            shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent());
            settle();
        }
        JSONArray photos = new JSONArray(base("10004").getString("photos"));
        assertEquals(3, photos.length());
        // At three photos the add cell is gone, so the count equals the number of photos, and item
        // 2 is the third photo's thumb.
        assertEquals("no add cell at three photos", 3, grid.getAdapter().getCount());
        assertEquals(photos.getJSONObject(2).getString("thumb"), grid.getAdapter().getItem(2));

        // Clicking an existing photo opens the same dialog, where from_camera deletes it. The
        // middle photo goes, while the first and third stay in order.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        tap(detail, "changephoto", R.id.from_camera);
        settle();
        JSONArray kept = new JSONArray(base("10004").getString("photos"));
        assertEquals(2, kept.length());
        assertEquals(photos.getJSONObject(0).toString(), kept.getJSONObject(0).toString());
        assertEquals(photos.getJSONObject(2).toString(), kept.getJSONObject(1).toString());
        // Two photos plus the add cell again give a count of 3, and item 1 is now what was the
        // third photo.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(kept.getJSONObject(1).getString("thumb"), grid.getAdapter().getItem(1));
    }

    @Test
    public void baseInformationIsEditedSavedStoredAndShown() throws Exception {
        String uid = signUpAndIn("13900000402");
        PersonDetailActivity detail = openOwnProfile();
        detail.findViewById(R.id.user_base_info).performClick();
        Intent editIntent = nextForResult(detail);
        PersonalBaseInfoEditActivity edit = launch(PersonalBaseInfoEditActivity.class, editIntent);

        edit.findViewById(R.id.base_height_layout).performClick();
        confirm(edit.getString(R.string.height_edit_limit));
        // Rows count down from the top of the wheel: height row 28 is 200 − 28 = 172 cm and year
        // row 6 is 1997 − 6 = 1991, the values the server must store below.
        pick(edit, "height", 28);
        edit.findViewById(R.id.base_birthday_layout).performClick();
        confirm(edit.getString(R.string.birthday_edit_limit));
        pick(edit, "year", 6);
        edit.findViewById(R.id.base_address_layout).performClick();
        // The city dialog has three wheels (province, city, district), each set to the row given
        // here.
        pick(edit, "switchcity", 2, 0, 0);
        edit.findViewById(R.id.base_origin_layout).performClick();
        pick(edit, "origin", 2);
        edit.findViewById(R.id.base_housing_layout).performClick();
        pick(edit, "housing", 0);
        edit.findViewById(R.id.base_education_layout).performClick();
        pick(edit, "education", 3);
        edit.findViewById(R.id.base_company_layout).performClick();
        pick(edit, "company", 3);
        edit.findViewById(R.id.base_income_layout).performClick();
        pick(edit, "income", 2);
        edit.findViewById(R.id.base_marriage_layout).performClick();
        pick(edit, "marriage", 1);
        edit.findViewById(R.id.base_family_layout).performClick();
        // The tag is spelled familay in the app, so it is used as it stands.
        pick(edit, "familay", 3);
        check(edit, "孝顺", "上进");
        ((EditText) edit.findViewById(R.id.child_intradution)).setText("儿子在杭州做景观设计。");
        ((EditText) edit.findViewById(R.id.base_family_instraduation)).setText("父母在大学教书。");

        edit.findViewById(R.id.base_work_layout).performClick();
        // The occupation screen runs as its own activity. Its result code and intent are passed
        // back to the edit screen with receiveResult.
        Intent occIntent = nextForResult(edit);
        OccupationEditActivity occ = launch(OccupationEditActivity.class, occIntent);
        ListView suggestions = (ListView) occ.findViewById(R.id.occupation_list);
        // The third suggestion is checked, then a free text replaces it and setting saves.
        assertEquals("工程师", suggestions.getAdapter().getItem(2));
        ((EditText) occ.findViewById(R.id.et_occupation)).setText("景观设计师");
        occ.findViewById(R.id.setting).performClick();
        shadowOf(edit).receiveResult(occIntent, shadowOf(occ).getResultCode(), shadowOf(occ).getResultIntent());

        // Back with unsaved changes shows the savechange dialog. Its from_camera button is 保存后退出,
        // which saves and then finishes the edit screen.
        edit.onBackPressed();
        View prompt = dialog(edit, "savechange");
        assertTrue(texts(prompt).startsWith("资料尚未保存，您现在可以\n保存后退出\n直接退出"));
        prompt.findViewById(R.id.from_camera).performClick();
        settle();
        assertTrue(edit.isFinishing());

        JSONObject b = base(uid);
        // Each field is compared as one bar-joined string, so a single failure shows every stored
        // value at once.
        assertEquals("172|1991|11|88|801|11|1|4|sq|景观设计师|3|2|1|5|4|儿子在杭州做景观设计。|父母在大学教书。|1",
                join(b, "height", "birthday", "address_pid", "address_cid", "address_id", "origin_id", "housing",
                        "education", "company", "occupation", "salary", "marriage", "label", "familycondition",
                        "introduce", "familycondition1", "items"));
        // Delivering the edit screen's result makes the profile redraw with the new values and
        // only one item left unfilled.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        String shown = texts(detail.findViewById(R.id.fragment));
        assertTrue(shown, shown.contains("钱先生\n景观设计师\n"));
        assertTrue(shown, shown.contains("你还有1项资料未完善\n修改\n男\n172cm\n1991年\n"
                + "现居浙江杭州西湖区\n户籍浙江省\n已购房\n硕士\n私企\n5千-1万\n离异\n个性标签\n孝顺\n上进\n个人介绍\n"
                + "儿子在杭州做景观设计。\n家庭背景\n知识分子家庭\n家庭情况\n父母在大学教书。\n"));
    }

    @Test
    public void requirementsAreEditedSavedStoredAndShown() throws Exception {
        signIn("10001", 1);
        PersonDetailActivity detail = openOwnProfile();
        detail.findViewById(R.id.user_requirement_info).performClick();
        Intent editIntent = nextForResult(detail);
        PersonalRequireInfoEditActivity edit = launch(PersonalRequireInfoEditActivity.class, editIntent);

        edit.findViewById(R.id.requirement_age_layout).performClick();
        pick(edit, "borthday", 13, 8);
        edit.findViewById(R.id.requirement_height_layout).performClick();
        pick(edit, "r_height_l", 31);
        edit.findViewById(R.id.requirement_origin_layout).performClick();
        pick(edit, "origin", 3);
        edit.findViewById(R.id.requirement_housing_layout).performClick();
        pick(edit, "housing", 1);
        edit.findViewById(R.id.requirement_education_layout).performClick();
        pick(edit, "eduction", 3);
        edit.findViewById(R.id.requirement_income_layout).performClick();
        pick(edit, "income", 2);
        edit.findViewById(R.id.requirement_marriage_layout).performClick();
        pick(edit, "marriage", 2);
        check(edit, "开朗", "有担当");
        ((EditText) edit.findViewById(R.id.child_intradution)).setText("希望对方孝顺父母。");
        edit.findViewById(R.id.setting).performClick();
        settle();
        assertTrue(edit.isFinishing());

        // The requirements sit under data.requirement in the same reply that base reads data.base
        // from.
        JSONObject r = post("/User/getUserInfoServlet", "id", "10001", "browse", "0").getJSONObject("data")
                .getJSONObject("requirement");
        assertEquals("1990|1985|170|11|1|4|3|2|2|3|希望对方孝顺父母。|0", join(r, "r_birthday_l", "r_birthday_h",
                "r_height_l", "origin_id", "housing", "education", "salary", "marriage", "hope", "introduce", "items"));
        // The profile redraws from the edit screen's result, and the header no longer shows an
        // unfilled count.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        String shown = texts(detail.findViewById(R.id.fragment));
        assertTrue(shown, shown.contains("择偶条件\n修改\n年龄：85到90年\n身高：170cm以上\n学历：硕士以上\n收入：5千以上\n"
                + "住房：已购房\n户籍：浙江省\n婚姻状况：离异\n希望对方\n顾家\n有担当\n其他要求\n希望对方孝顺父母。\n"));

        // Housing back to 不限: one item is missing again, and the header shows it again.
        detail.findViewById(R.id.user_requirement_info).performClick();
        editIntent = nextForResult(detail);
        edit = launch(PersonalRequireInfoEditActivity.class, editIntent);
        // Housing row 0 is 不限. Saving it must bring the unfilled count back to 1 in the
        // requirements header.
        edit.findViewById(R.id.requirement_housing_layout).performClick();
        pick(edit, "housing", 0);
        edit.findViewById(R.id.setting).performClick();
        settle();
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shown = texts(detail.findViewById(R.id.fragment));
        assertTrue(shown, shown.contains("择偶条件\n你还有1项资料未完善\n修改\n"));
    }

    @Test
    public void limitsOfTheEditScreens() throws Exception {
        // Height and birth year: the wheels hold only 200-140 cm and 1997-1927; a row past the end is not taken.
        signUpAndIn("13900000403");
        // A new parent's height and birth year are still open, so the warning appears before each
        // wheel.
        PersonDetailActivity detail = openOwnProfile();
        detail.findViewById(R.id.user_base_info).performClick();
        PersonalBaseInfoEditActivity edit = launch(PersonalBaseInfoEditActivity.class, nextForResult(detail));
        // touch is used rather than performClick, so the same step later proves that locked rows
        // ignore a tap.
        touch(edit.findViewById(R.id.base_height_layout));
        confirm(edit.getString(R.string.height_edit_limit));
        // Row 61 would be 200 − 61 = 139 cm and row 71 would be 1997 − 71 = 1926, both past the
        // ends of their wheels. Neither is taken, and the fields read 175cm and 1985年.
        pick(edit, "height", 61);
        touch(edit.findViewById(R.id.base_birthday_layout));
        confirm(edit.getString(R.string.birthday_edit_limit));
        pick(edit, "year", 71);
        assertEquals("175cm", ((TextView) edit.findViewById(R.id.base_height)).getText().toString());
        assertEquals("1985年", ((TextView) edit.findViewById(R.id.base_birthday)).getText().toString());

        // Once stored they cannot be changed: the rows stay shut.
        signIn("10003", 1);
        detail = openOwnProfile();
        detail.findViewById(R.id.user_base_info).performClick();
        edit = launch(PersonalBaseInfoEditActivity.class, nextForResult(detail));
        // Earlier dialogs are cleared, so a null latest dialog proves that neither touch opened a
        // warning.
        ShadowAlertDialog.reset();
        touch(edit.findViewById(R.id.base_height_layout));
        touch(edit.findViewById(R.id.base_birthday_layout));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.height_right_arrow).getVisibility());

        // Hoped-for labels: at most nine; a tenth is taken back.
        detail.findViewById(R.id.user_requirement_info).performClick();
        PersonalRequireInfoEditActivity req = launch(PersonalRequireInfoEditActivity.class, nextForResult(detail));
        // The first ten visible boxes are ticked in order, and the tenth must end up unticked
        // again.
        List<CheckBox> boxes = boxes(req).subList(0, 10);
        for (CheckBox box : boxes) {
            box.performClick();
        }
        assertEquals("幽默", boxes.get(9).getText().toString());
        assertFalse(boxes.get(9).isChecked());
        req.findViewById(R.id.setting).performClick();
        settle();
        JSONObject r = post("/User/getUserInfoServlet", "id", "10003", "browse", "0").getJSONObject("data")
                .getJSONObject("requirement");
        // hope is stored as bar-separated ids, so nine parts mean nine labels were kept.
        assertEquals(9, r.getString("hope").split("\\|").length);
    }

    // ---- helpers ----

    /** Signs up a new parent through the login API (no profile yet) and signs in as a saved login is restored. */
    private static String signUpAndIn(String mobile) throws Exception {
        // The server returns the verification code DES-encrypted. It is decrypted and sent back
        // with the sign-up form.
        String code = new DES().decrypt(post("/User/authorizeServlet", "mobile", mobile, "action", "getVerificationCode")
                .getJSONObject("data").getString("verifyCode"));
        JSONObject d = post("/User/authorizeServlet", "mobile", mobile, "action", "submitUserinfo", "verifyCode", code,
                "sex", "1", "childsex", "1", "surname", "钱", "provinceid", "11", "cityid", "88").getJSONObject("data");
        // The preferences are filled as a saved login would leave them, with an empty token.
        // requestAccessToken then fetches a fresh token and posts to the main looper, which settle
        // runs; a non-empty token proves the sign-in.
        UserConfigPreference prefs = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
        prefs.saveUid(d.getString("uid"));
        prefs.saveMobile(mobile);
        prefs.savePassword(d.getString("password"));
        prefs.saveChildsex(1);
        prefs.saveIsLogin(true);
        prefs.saveAccesstoken("");
        Request.initConfig(prefs);
        RequestInterface.requestAccessToken(new Handler(Looper.getMainLooper()), mobile, d.getString("password"));
        settle();
        assertFalse(prefs.getAccesstoken().isEmpty());
        return d.getString("uid");
    }

    /** 我的 → 编辑资料, as the user opens his own profile. */
    private static PersonDetailActivity openOwnProfile() {
        // follow hands back the activity that MineActivity started, which is cast to the profile
        // screen.
        MineActivity mine = launch(MineActivity.class, new Intent());
        mine.findViewById(R.id.edit_info_layout).performClick();
        return (PersonDetailActivity) follow(mine);
    }

    /**
     * Fails with a message, rather than a NullPointerException, when nothing was started for a
     * result.
     */
    private static Intent nextForResult(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        return next.intent;
    }

    private static View dialog(FragmentActivity activity, String tag) {
        // The main looper is idled first, because a DialogFragment is added by a fragment
        // transaction that runs only when the looper runs.
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        return d.getView();
    }

    private static void tap(FragmentActivity activity, String tag, int id) {
        // Idling afterwards lets the dialog's click handler run any work it posted before the test
        // goes on.
        dialog(activity, tag).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Turns the dialog's wheels to the given rows and saves. */
    private static void pick(FragmentActivity activity, String tag, int... rows) {
        View v = dialog(activity, tag);
        // Takes up to three wheels, in order. After each turn, 600 ms of looper time is idled so
        // the wheel's delayed work runs before the next wheel is turned or save is tapped.
        int[] wheels = {R.id.wheelview, R.id.wheelview2, R.id.wheelview3};
        for (int i = 0; i < rows.length; i++) {
            ((WheelView) v.findViewById(wheels[i])).setCurrentItem(rows[i]);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        v.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void confirm(String message) {
        // Checks the latest alert's message and presses OK. It then resets, so a later confirm
        // cannot see this dialog again.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.reset();
    }

    private static List<CheckBox> boxes(Activity activity) {
        // Collects the visible check boxes of table_layout row by row. Hidden boxes are skipped,
        // so index i is the i-th box a user sees.
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.table_layout);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    boxes.add((CheckBox) row.getChildAt(j));
                }
            }
        }
        return boxes;
    }

    /** Ticks the first box of each label (the label lists grow each time a test's Application parses the config again). */
    private static void check(Activity activity, String... labels) {
        ShadowLooper.idleMainLooper();
        // Each label is removed from left at its first match, so a label that appears again later
        // in the list is not ticked twice. Labels that are never found are ignored.
        List<String> left = new ArrayList<String>(Arrays.asList(labels));
        for (CheckBox box : boxes(activity)) {
            if (left.remove(box.getText().toString())) {
                box.performClick();
            }
        }
    }

    /** A finger's tap: unlike performClick it does nothing on a view that is not clickable. */
    private static void touch(View view) {
        // Down at t and up 50 ms later at point (1, 1). Both go through the view's own touch
        // handling, so a view that is not clickable does not click.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The system's media scanner, which turns the camera's file:// output into a content Uri for
     * apps below API 30; here it hands the same file back, where the camera then writes.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only call is used; the other operations return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** What the crop or camera app writes to the output Uri: a JPEG of one colour. */
    private static byte[] writeJpeg(Uri uri, int rgb) throws Exception {
        // Fills a 300×300 image with one colour, such as 0x3366CC for the camera shot. It creates
        // the parent folders the Uri points into, then returns the exact bytes written, so a test
        // can compare them with what the server serves.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static JSONObject base(String uid) throws Exception {
        // Reads data.base with browse 0, so the view count is not raised by the check.
        return post("/User/getUserInfoServlet", "id", uid, "browse", "0").getJSONObject("data").getJSONObject("base");
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body in 4096-byte chunks until read returns -1. The stream is closed
        // even when reading fails.
        InputStream in = new URL(url).openStream();
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String join(JSONObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // optString gives an empty string for a missing key, so a missing field shows as an
            // empty slot. For example, keys a and b with only b set give "|b".
            sb.append(sb.length() > 0 ? "|" : "").append(o.optString(key));
        }
        return sb.toString();
    }
}
