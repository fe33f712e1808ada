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
        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpClient httpClient = HttpReqClient.getHttpClientInstance();
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new Exception("StatusCode is " + httpResponse.getStatusLine().getStatusCode());
            }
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
}
