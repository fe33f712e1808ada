/*
 * Callback contract for a crop flow: it supplies crop parameters and an Activity, and receives the
 * cropped image Uri, a cancellation or a failure message.
 */
package com.telnorel.xiangqin.widget.photocrop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler
{
    CropParams getCropParams();
    
    Activity getContext();
    
    void onPhotoCropped(Uri uri);
    
    void onCropCancel();
    
    void onCropFailed(String message);
}
