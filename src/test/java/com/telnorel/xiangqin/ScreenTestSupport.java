package com.telnorel.xiangqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.telnorel.xiangqin.request.Request;
import com.telnorel.xiangqin.request.RequestInterface;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.ReplacementServer;

/**
 * What the screen tests share: the replacement server, a signed-in seed user (uid 1000N, mobile
 * 1380000000N, password qj1000N in stubs/seed.json), the looper run until the server has answered,
 * posts to it through the app's Request, and the texts a screen shows.
 */
public class ScreenTestSupport {

    /**
     * Each test that talks to the server calls this before its first request.
     */
    public static void startServer() {
        ReplacementServer.startOnce();
    }

    /** Lets the server answer (AsyncTasks run on real threads) and the screens' own delays run out. */
    public static void settle() {
        // 20 rounds of a 50 ms real sleep plus 200 ms of main-looper time: about 1 s of wall time
        // and 4 s of looper time per call.
        for (int i = 0; i < 20; i++) {
            try {
                // The sleep gives the AsyncTask threads real time to finish. Idling the looper
                // alone would not wait for them.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Signs a seed user in as a saved login is restored at start (WelcomeActivity): the
     * preferences that login saves, Request.initConfig, then a fresh token.
     */
    public static void signIn(String uid, int childsex) {
        // The seed credentials are built from the last two digits. For "10011" the suffix is "11",
        // which gives mobile 13800000011 and password qj10011. This holds only for seed uids of
        // that shape.
        String suffix = uid.substring(uid.length() - 2);
        UserConfigPreference prefs = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
        prefs.saveUid(uid);
        prefs.saveMobile("138000000" + suffix);
        prefs.savePassword("qj100" + suffix);
        prefs.saveChildsex(childsex);
        prefs.saveIsLogin(true);
        // The old token is cleared so that the wait below ends on a fresh token, not on one left
        // by an earlier sign-in.
        prefs.saveAccesstoken("");
        // initConfig comes after the saves, so Request picks up this user's preferences.
        Request.initConfig(prefs);
        RequestInterface.requestAccessToken(new Handler(Looper.getMainLooper()), prefs.getMobile(), prefs.getPassword());
        // Waits up to 20 settles (about 20 s of wall time), stopping as soon as a token is saved.
        for (int i = 0; i < 20 && prefs.getAccesstoken().isEmpty(); i++) {
            settle();
        }
        assertFalse("no token for " + uid, prefs.getAccesstoken().isEmpty());
    }

    /** Posts through the app's Request as the signed-in user; returns the whole reply. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        Request request = new Request(Request.METHOD.POST, path);
        request.setmPostParams(params(keyValues));
        // The reply must be JSON; anything else throws JSONException here.
        return new JSONObject(request.doHttpPost());
    }

    /** The same post, which must succeed; returns the reply's data. */
    public static JSONObject server(String path, String... keyValues) throws Exception {
        JSONObject reply = post(path, keyValues);
        // Status 1 is success. On failure the whole reply becomes the assertion message.
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply.getJSONObject("data");
    }

    public static List<NameValuePair> params(String... keyValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // keyValues must come in key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        return params;
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume; settle then lets the requests
        // made there get their answers.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Builds the activity that the given one started last, or returns null when it started none. */
    public static Activity follow(Activity from) {
        // Taking the intent removes it, so each started screen is followed at most once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An implicit intent, such as a dial, has no component and ends the chain.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // Unlike a missing launcher in Start, a started class that cannot be found fails the
            // test.
            throw new AssertionError(e);
        }
    }

    /** Scrolls the row into sight (reaching the last one starts a load-more) and returns its view. */
    public static View row(ListView list, int position) {
        // Measuring and laying out at the current size makes the ListView create the rows for the
        // new selection without a draw pass.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The index is relative to the first visible row. A position that is not laid out gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts of the visible TextViews under root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines. Buttons and EditTexts are TextViews, so their texts are
        // listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
