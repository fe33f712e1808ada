/*
 * Drives the app's request layer under Robolectric against a local replacement server that is
 * started once for the whole class. Each test sends through RequestInterface, HttpReqTask or
 * SdkHttpReqTask to a handler on the main looper, and the handler copies every message it gets
 * into a shared list. waitFor pumps the main looper until a message with the wanted what code
 * turns up. Signed-in state lives in Request's static fields, so login sets the uid and fetches a
 * token before any call that depends on the current user. The tests read status 1 in a JSON reply
 * as success and 4001 as a rejected token.
 */
package com.telnorel.xiangqin.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.preference.UserConfigPreference;
import com.yuntongxun.kitsdk.taoqjreq.SdkHttpReqTask;
import com.yuntongxun.kitsdk.taoqjreq.SdkRequest;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.ReplacementServer;

/**
 * Request, HttpReqTask and RequestInterface as the screens call them, against the replacement
 * server (seed users 1380000000N / password qj1000N, uid 1000N).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Filled on the main looper thread by the handler. JUnit builds a new instance for each test,
     * so every test starts with an empty list, and tests clear it before a request whose reply
     * must not match an earlier message.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private Handler handler;

    @BeforeClass
    public static void startServer() {
        ReplacementServer.startOnce();
    }

    @Before
    public void setUp() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the original after handleMessage
                // returns, which would reset its what and obj.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @Test
    public void tokenIsIssuedForTheRightPasswordOnly() {
        RequestInterface.requestAccessToken(handler, "13800000001", "qj10001");
        // For the success code, obj carries the token string itself rather than the JSON reply.
        assertFalse(((String) waitFor(RequestInterface.MSG_REQUEST_TOKEN_SUCCESS).obj).isEmpty());

        // Without the clear, find would still see the first success message and the last assertion
        // would fail.
        messages.clear();
        RequestInterface.requestAccessToken(handler, "13800000001", "wrong");
        // A refused login arrives as what 0 with the raw reply in obj.
        assertNotEquals(1, status((String) waitFor(0).obj));
        // One more pass of the looper, so a success message sent late would still be caught.
        ShadowLooper.idleMainLooper();
        assertNull(find(RequestInterface.MSG_REQUEST_TOKEN_SUCCESS));
    }

    @Test
    public void aFollowShowsInTheAttentionListsOfBothUsers() throws Exception {
        login("10003", "13800000003", "qj10003");
        RequestInterface.requestAttention(handler, "10004");
        waitFor(RequestInterface.MSG_ATTENTION_SUCCESS);
        JSONObject mine = gzList().getJSONObject("data");
        assertTrue(hasUid(mine.getJSONArray("gzList"), "10004"));

        login("10004", "13800000004", "qj10004");
        JSONObject theirs = gzList().getJSONObject("data");
        // Read from 10004's side, 10003 must be in bgzList and absent from xhgzList.
        assertTrue(hasUid(theirs.getJSONArray("bgzList"), "10003"));
        assertFalse(hasUid(theirs.getJSONArray("xhgzList"), "10003"));
    }

    @Test
    public void aStaleTokenIsAnswered4001AndReplaced() {
        // What Request.initConfig restores from the preferences at start.
        Request.setUID("10005");
        Request.setMOBILE("13800000005");
        Request.setPASSWD("qj10005");
        Request.setAccess_token("stale");
        UserConfigPreference prefs = UserConfigPreference.getInstance(TaoQinjiaApplication.getsContext());
        // The token is planted in both places the layer reads it from, so the request cannot pick
        // up a valid one.
        prefs.saveAccesstoken("stale");

        Request request = new Request(Request.METHOD.POST, "/System/listNoticeServlet");
        request.setmPostParams(params("uid", "10005"));
        new HttpReqTask(handler).execute(request);
        assertEquals(4001, status((String) waitFor(0).obj));

        // The replacement token is fetched asynchronously after the 4001, so the looper is pumped
        // until the preference changes or 20 s pass.
        long end = System.currentTimeMillis() + 20000;
        while (prefs.getAccesstoken().equals("stale") && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotEquals("stale", prefs.getAccesstoken());
        Request again = new Request(Request.METHOD.POST, "/System/listNoticeServlet");
        again.setmPostParams(params("uid", "10005"));
        // doRequest runs synchronously on the test thread and returns the raw reply text, which
        // now carries status 1.
        assertEquals(1, status(again.doRequest()));
    }

    @Test
    public void aKitRequestThatGetsNoReplySendsTheHandlerNothing() throws Exception {
        SdkRequest request = new SdkRequest(TaoQinjiaApplication.getsContext(), SdkRequest.METHOD.POST, "/User/noSuchServlet");
        // get() blocks until the background work ends, and the idle then delivers anything it
        // posted, so a message with what 0 would be found.
        new SdkHttpReqTask(handler).execute(request).get();
        ShadowLooper.idleMainLooper();
        assertNull(find(0));
    }

    @Test
    public void anUploadedAvatarIsServedOnTheImageHost() throws Exception {
        login("10006", "13800000006", "qj10006");
        File file = File.createTempFile("avatar", ".jpg");
        // The nanoTime makes the content unique, so the bytes served cannot match an upload left
        // over from an earlier run.
        byte[] bytes = ("avatar " + System.nanoTime()).getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();

        RequestInterface.requestUpdateAvatar(handler, file);
        @SuppressWarnings("unchecked")
        Map<String, String> result = (Map<String, String>) waitFor(RequestInterface.MSG_UPDATEAVATAR_SUCCESS).obj;
        String path = result.get("avatar");
        // The returned path is relative and is joined onto the image host by
        // ConnectURL.getImageUrl.
        assertTrue(path, path.startsWith("/"));
        byte[] served = EntityUtils.toByteArray(HttpReqClient.getHttpClientInstance()
                .execute(new HttpGet(ConnectURL.getImageUrl(path))).getEntity());
        assertArrayEquals(bytes, served);
    }

    /** Signs in as the login screen does: uid from submitUserinfo, then a token. */
    private void login(String uid, String mobile, String password) {
        Request.setUID(uid);
        // aFollowShowsInTheAttentionListsOfBothUsers signs in twice, and without the clear the
        // second waitFor would return the first login's token message at once.
        messages.clear();
        RequestInterface.requestAccessToken(handler, mobile, password);
        waitFor(RequestInterface.MSG_REQUEST_TOKEN_SUCCESS);
    }

    private JSONObject gzList() throws Exception {
        Request request = new Request(Request.METHOD.POST, "/User/attentionUserServlet");
        // updatetime is in whole seconds, for example 5,500 ms gives 5.
        request.setmPostParams(params("action", "gzList", "updatetime", String.valueOf(System.currentTimeMillis() / 1000)));
        JSONObject result = new JSONObject(request.doRequest());
        assertEquals(1, result.getInt("status"));
        return result;
    }

    private static boolean hasUid(JSONArray list, String uid) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Even positions hold names and odd positions hold values, so ("uid", "10005") gives one pair,
     * uid=10005. An odd count throws on the last name.
     */
    private static List<NameValuePair> params(String... nameValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        return params;
    }

    private static int status(String result) {
        try {
            return new JSONObject(result).getInt("status");
        } catch (Exception e) {
            // A reply that is not JSON or has no status fails the test and shows its text.
            throw new AssertionError("not a reply: " + result);
        }
    }

    /**
     * Returns the first match in arrival order, or null when there is none.
     */
    private Message find(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    /** Runs the main looper (AsyncTask results) until the handler gets a message. */
    private Message waitFor(int what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Message m = find(what);
            if (m != null) {
                return m;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no message " + what);
        return null;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            // The short sleep lets background request threads run between passes of the looper
            // instead of spinning.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
