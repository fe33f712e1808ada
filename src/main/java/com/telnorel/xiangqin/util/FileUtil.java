/*
 * Saves a bitmap as a PNG in the app's private files directory and loads image files downsampled
 * toward a 200- or 512-pixel square target. saveAvatarToFile writes under one fixed file name,
 * replacing any earlier file, and then notifies an optional Handler. getBitmap decodes in two
 * passes: the first reads only the dimensions, and the second decodes the pixels with a sample
 * size chosen from them.
 */
package com.telnorel.xiangqin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ファイル系共通クラス
 *
 */
public class FileUtil {
	private final static String TAG = "FileUtil";

	/**
	 * 头像文件名称
	 */
	public static final String ICON_FILE_NAME = "avatar.jpg";

	/**
	 * 头像保存完成
	 */
	private static final int MSG_GET_USER_PIC_COMPLETE = 0xff9c;

	/**
	 * 保存头像到应用文件目录
	 * 
	 * @param handler
	 *            回发处理
	 * @param context
	 *            上下文
	 * @param bp
	 *            头像
	 */
	public static void saveAvatarToFile(Handler handler, Context context,
			Bitmap bp) {
		if (bp != null) {
			Log.d(TAG, "getBitmap : width =" + bp.getWidth() + ", height = "
					+ bp.getHeight());
			File file = new File(context.getFilesDir(), ICON_FILE_NAME);
			if (file.exists()) {
				file.delete();
				file = new File(context.getFilesDir(), ICON_FILE_NAME);
			}
			try {
				FileOutputStream outStream = new FileOutputStream(file);
				if (bp != null) {
					// PNG is lossless, so compress ignores the quality value 100 for this format.
					bp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				}
				outStream.close();
				if (handler != null) {
					// 回发头像保存完成
					handler.sendEmptyMessage(MSG_GET_USER_PIC_COMPLETE);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "getBitmap = " + bp);
		}
	}

	/**
	 * <p>
	 * ビットマップイメージを取得
	 * </p>
	 * 
	 * @param strPath
	 *            ビットマップイメージのファイルパス
	 * @param isLargeFlg
	 *            true: 大イメージに変換 false ：中イメージに変換
	 * @return Bitmap イメージ
	 */
	public static Bitmap getBitmap(String strPath, boolean isLargeFlg) {

		BitmapFactory.Options ops = new BitmapFactory.Options();
		// With this flag set, decodeFile fills in outWidth and outHeight without allocating pixel
		// memory.
		ops.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(strPath, ops);

		int scaleWidth = 1;
		ops.inSampleSize = scaleWidth;

		// 取得したビットマップイメージのサイズ
		int oHeight = ops.outHeight;
		int oWidth = ops.outWidth;

		// 目標サイズ
		int contentHeight = 200;
		int contentWidth = 200;
		if (isLargeFlg) {
			contentHeight = 512;
			contentWidth = 512;
		}

		// The sample size is the ceiling of the larger image-to-target ratio; for example, a
		// 1000x600 image with the 200 target gives ratios 3 and 5, so 5, which BitmapFactory
		// rounds down to the power of two 4, decoding 250x150.
		if (((float) oHeight) / contentHeight < ((float) oWidth)
				/ contentWidth)
			scaleWidth = (int) Math.ceil(((float) oWidth) / contentWidth);
		else
			scaleWidth = (int) Math.ceil(((float) oHeight) / contentHeight);

		ops.inSampleSize = scaleWidth;

		ops.inJustDecodeBounds = false;

		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(strPath, ops);
	}

}
