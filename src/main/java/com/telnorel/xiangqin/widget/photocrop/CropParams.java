package com.telnorel.xiangqin.widget.photocrop;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 裁剪参数: where the crop is written and the extras handed to the crop activity.
 */
public class CropParams {
    public Uri uri;

    public String type = "image/*";
    public String outputFormat = Bitmap.CompressFormat.JPEG.toString();
    public String crop = "true";

    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;

    public int aspectX = 1;
    public int aspectY = 1;

    public int outputX = 300;
    public int outputY = 300;

    public CropParams() {
        uri = CropHelper.buildUri();
    }
}
