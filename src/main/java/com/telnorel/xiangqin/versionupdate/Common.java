package com.telnorel.xiangqin.versionupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.request.HttpReqClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.math.BigInteger;
import java.util.List;

/**
 * Version check: asks the server for the newest version record and reads the installed version.
 */
public class Common {

    /**
     * Posts the form to the version-check path on the app host and returns the reply body. It
     * blocks, so callers run it off the main thread; any failure throws.
     */
    public static StringBuilder post_to_server(List<NameValuePair> params) throws Exception {
        HttpPost httpPost = new HttpPost(ConnectURL.getHostURL()
                + ConnectURL.RequestURL.APK_CHECK_VERSION_URL);
        // The form is sent as UTF-8 so Chinese values arrive intact.
        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpClient httpClient = HttpReqClient.getHttpClientInstance();
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // Any status other than 200 throws, with the code in the message, so the caller
                // never parses an error page.
                throw new Exception("StatusCode is " + httpResponse.getStatusLine().getStatusCode());
            }
            // The body is read inside the try, before the connection manager is shut down in
            // finally. Reading it after the shutdown would fail. UTF-8 is used when the reply
            // names no charset.
            return new StringBuilder(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * The installed versionName from the manifest, or "" if it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares two version names part by part, numeric parts as numbers ("1.10" is newer than
     * "1.9"), other parts as text; a missing part counts as "0". Negative, zero or positive as a
     * is older than, the same as or newer than b.
     */
    public static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as "0", so "1.2" and "1.2.0" are the same.
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // BigInteger keeps long numeric parts from overflowing. If either part is not all
            // digits, the two are compared as text: "10" against "9a" compares as text, and "1"
            // sorts before "9".
            int d = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (d != 0) {
                // The sign is what matters. The size of the result is not limited to -1 and 1.
                return d;
            }
        }
        return 0;
    }
}
