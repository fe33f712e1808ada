/*
 * Checks the app's version lookup and update download against the local replacement server. Each
 * test first fetches the version record through the app's own posting code. The download test then
 * feeds that record's relative URL into the app's downloader. It checks the saved file and the
 * install intent the app starts afterwards.
 */
package com.telnorel.xiangqin.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.telnorel.xiangqin.TaoQinjiaApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import backend.ReplacementServer;

/**
 * The version check and the update download against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per class, before any test posts. A second call in the same JVM returns at
        // once, so other test classes can call it too.
        ReplacementServer.startOnce();
    }

    private static JSONObject versionRecord() throws Exception {
        List<NameValuePair> params = Collections.<NameValuePair>singletonList(
                new BasicNameValuePair("devicetype", "android"));
        // A status of "1" is the server's success code; anything else means the record under
        // "data" is missing or null.
        JSONObject reply = new JSONObject(Common.post_to_server(params).toString());
        assertEquals("1", reply.getString("status"));
        return reply.getJSONObject("data");
    }

    @Test
    public void postToServerGetsTheVersionRecord() throws Exception {
        JSONObject data = versionRecord();
        assertTrue(data.getString("version").length() > 0);
        assertTrue(data.getString("url").startsWith("/"));
        // Works as an assertion: getInt throws, and fails the test, when isForce is absent or not
        // a number.
        data.getInt("isForce");
    }

    @Test
    public void apkDownLoadLeavesTheFileAndAnInstallIntent() throws Exception {
        String url = versionRecord().getString("url");
        Application app = RuntimeEnvironment.getApplication();

        // get() blocks until the background download has finished. Callbacks posted back to the
        // main thread have not run yet at this point.
        new ApkDownLoad(app, url, "淘亲家", "版本升级").execute().get();
        // Idling the main looper runs those posted callbacks, which start the install activity
        // checked below.
        shadowOf(Looper.getMainLooper()).idle();

        // The saved file is named after the URL's last path segment, so "/a/b.apk" gives b.apk in
        // the app's store directory.
        File apk = new File(TaoQinjiaApplication.getsStoreFilePath(), Uri.parse(url).getLastPathSegment());
        assertTrue(apk.length() > 0);
        // Robolectric records started activities instead of launching them; this takes the oldest
        // one not yet read.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
