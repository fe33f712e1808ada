package com.telnorel.xiangqin.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.telnorel.xiangqin.TaoQinjiaApplication;
import com.telnorel.xiangqin.config.ConnectURL;
import com.telnorel.xiangqin.request.HttpReqClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads the new APK from the app host into the app's storage folder, then hands the file to
 * the package installer. Started with execute().
 */
public class ApkDownLoad extends AsyncTask<Void, Void, File> {

    private Context context;
    private String url;

    /**
     * title and description would label the download in a system download list; this plain
     * download has none, so they are not kept.
     */
    public ApkDownLoad(Context context, String url, String title, String description) {
        this.context = context;
        this.url = url;
    }

    /**
     * Returns the downloaded file, or null when the download failed.
     */
    @Override
    protected File doInBackground(Void... params) {
        File dir = new File(TaoQinjiaApplication.getsStoreFilePath());
        // The file is named after the URL's last path segment, so downloading the same name again
        // overwrites the earlier file.
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        HttpClient httpClient = HttpReqClient.getHttpClientInstance();
        try {
            // If the folder cannot be made, opening the file throws and the catch below returns
            // null.
            dir.mkdirs();
            HttpResponse httpResponse = httpClient.execute(new HttpGet(ConnectURL.getDownloadUrl(url)));
            // Returns before the file is opened, so a failed status leaves no new file.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                httpResponse.getEntity().writeTo(out);
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed on any failure, so the installer is only ever given
            // a completed download.
            file.delete();
            return null;
        } finally {
            // On every path, including the early null return, this client's connection manager is
            // shut down after use.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // A failed download shows nothing.
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
