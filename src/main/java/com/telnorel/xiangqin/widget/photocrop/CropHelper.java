package com.telnorel.xiangqin.widget.photocrop;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 拍照/相册裁剪: builds the camera, gallery-crop and crop intents and turns their results
 * (request codes 128 camera, 127 crop) into the CropHandler/FragmentCropHandler callbacks.
 * The crop is written to one cache file, given as a file:// Uri.
 */
public class CropHelper {
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    private static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    /** The crop cache file on external storage, as a file:// Uri. */
    public static Uri buildUri() {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        return Uri.fromFile(new File(dir, CROP_CACHE_FILE_NAME));
    }

    /** For an activity: the crop of a capture is started from it. */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onCropFailed("CropParams is null");
        } else if (requestCode == REQUEST_CROP) {
            handler.onPhotoCropped(params.uri);
        } else {
            handler.getContext().startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
        }
    }

    /** For a (support) fragment: the crop of a capture is started from the fragment, so its result comes back there. */
    public static void handleResult(FragmentCropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onCropFailed("CropParams is null");
        } else if (requestCode == REQUEST_CROP) {
            handler.onPhotoCropped(params.uri);
        } else {
            handler.getContext().startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
        }
    }

    public static void clearCachedCropFile(Uri uri) {
        if (uri != null) {
            new File(uri.getPath()).delete();
        }
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /** Picks a picture from the gallery and has it cropped into params.uri. */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return buildCropIntent(new Intent(Intent.ACTION_GET_CONTENT, null), params)
                .setType(params.type);
    }

    /** Crops the picture at params.uri (e.g. a capture) into params.uri. */
    private static Intent buildCropFromUriIntent(CropParams params) {
        return buildCropIntent(new Intent("com.android.camera.action.CROP"), params)
                .setDataAndType(params.uri, params.type);
    }

    private static Intent buildCropIntent(Intent intent, CropParams params) {
        return intent.putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }
}
