/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it logs
 * the exception and writes device info plus stack traces to a timestamped text file under the
 * application's storage path. It then echoes that file to logcat, adds one to a per-version crash
 * counter in shared preferences and kills the process. init must run first, because it stores the
 * context used for preferences and version lookup.
 */
package com.telnorel.xiangqin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.telnorel.xiangqin.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	private static boolean TOAST_SHOW = false;
	
	public static final String CRASH_INTENT = "com.telnorel.xiangqin.apk_crash";
	public static final String ACTION = "com.telnorel.xiangqin.";

	/**
	 * Created lazily by the synchronized getInstance, so every caller, including the static
	 * getApkCrashTimes, shares one handler and one context.
	 */
	private static CrashHandler instance;

	private Context mContext;

	/**
	 * Gives file names of the form crash-yyyy-MM-dd-HH-mm-ss-<epoch millis>.txt; the millis part
	 * keeps two crashes within the same second apart.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private Map<String, String> mDeviceInfo;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * The previous default handler is not kept, so after this call every uncaught exception in any
	 * thread ends in this class.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
		mDeviceInfo = LogUtil.collectDeviceInfo(mContext);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// The crash file is written before the counter is bumped and the process is killed, since
		// nothing runs after exit().
		handleException(ex);
		setApkCrashTimes(getApkVersionName(mContext));
		exit();
	}

	private void exit() {
		Log.e(TAG, "killProcess " + android.os.Process.myPid());
		android.os.Process.killProcess(android.os.Process.myPid());
		Log.e(TAG, "System exit");
		System.exit(0);
	}

	/**
	 * Returns false only for a null throwable. Device info is collected again here so the file
	 * reflects the state at crash time, not at init.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

        LogUtil.e(TAG, "crash handleException: " + ex.getCause(), ex);
        mDeviceInfo = LogUtil.collectDeviceInfo(mContext);

		// TOAST_SHOW is false, so this block is skipped.
		if (TOAST_SHOW) {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					Looper.loop();
				}
			}.start();
		}
		saveCatchInfo2File(ex);

		return true;
	}

	/**
	 * Each entry becomes a key=value line, followed by the top-level trace. Each cause is then
	 * printed again as its own trace, walking getCause() until null.
	 */
	private String saveCatchInfo2File(Throwable ex) {

		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : mDeviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		// Returns the bare file name without its directory, or null if writing throws. When
		// storage is not mounted nothing is written, but the name is still returned.
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			fileName = "crash-" + time + "-" + timestamp + ".txt";
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				// Relies on TaoQinjiaApplication.onCreate having set the store path before it
				// called init.
				String path = TaoQinjiaApplication.getsStoreFilePath() + "crash" + "/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(sb.toString().getBytes());
					sendCrashLog2PM(path + fileName);
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
			fileName = null;
		}
		return fileName;
	}

	// Echoes the saved crash log to logcat line by line.
	private void sendCrashLog2PM(String fileName) {

		if (!(new java.io.File(fileName)).exists()) {
			return;
		}

		java.io.FileInputStream fis = null;
		java.io.BufferedReader reader = null;
		String s = null;
		try {
			fis = new java.io.FileInputStream(fileName);

			reader = new java.io.BufferedReader(
					new java.io.InputStreamReader(fis));
			while (true) {
				s = reader.readLine();
				if (s == null) {
					break;
				}
				Log.i("info", s);
			}
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key is a version name. For example, after two recorded crashes on version "1.0.0" this
	 * returns 2. A missing key gives 0, and any exception gives 0, including the null preferences
	 * before init.
	 */
	public static int getApkCrashTimes(String ApkVersion) {
		int nAPKCrashTimes = 0;
		try {
			SharedPreferences sp = CrashHandler.getInstance()
					.getSharedPreferences();

			nAPKCrashTimes = sp.getInt(ApkVersion, 0);

			LogUtil.i(TAG, "getApkCrashTimes " + ApkVersion + " "
							+ nAPKCrashTimes);

		} catch (Exception e) {
			LogUtil.w(TAG, "", e);
			nAPKCrashTimes = 0;
		}
		return nAPKCrashTimes;
	}

	/**
	 * Read, add one, write back. commit() is synchronous, so the new count is stored before
	 * uncaughtException kills the process.
	 */
	void setApkCrashTimes(String ApkVersion) {

		try {
			SharedPreferences sp = CrashHandler.getInstance()
					.getSharedPreferences();
			int nAPKCrashTimes = sp.getInt(ApkVersion, 0);

			nAPKCrashTimes += 1;

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(ApkVersion, nAPKCrashTimes);
			editor.commit();

			LogUtil.i(TAG, "setApkCrashTimes " + ApkVersion + " "
							+ nAPKCrashTimes);
		} catch (Exception e) {
			LogUtil.w(TAG, "", e);
		}
	}

	/**
	 * Returns null until init has set the context. MODE_MULTI_PROCESS lets other processes of the
	 * app see the counter.
	 */
	private SharedPreferences getSharedPreferences() {
		SharedPreferences sp = null;
		if (mContext != null) {
			sp = mContext.getSharedPreferences("APKCrash",
					Context.MODE_MULTI_PROCESS);
		}
		return sp;
	}

	private String getApkVersionName(final Context ctx) {
		// Fallback returned when the package lookup throws NameNotFoundException.
		String versionName = "1.0.0";
		String strPackageName = ctx.getPackageName();
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					strPackageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

}
