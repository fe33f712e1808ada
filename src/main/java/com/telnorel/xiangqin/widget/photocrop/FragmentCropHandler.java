/*
 * Carries the same callbacks as CropHandler, except that getContext supplies a support-library
 * Fragment instead of an Activity.
 */
package com.telnorel.xiangqin.widget.photocrop;

import android.net.Uri;
import android.support.v4.app.Fragment;

public interface FragmentCropHandler
{
    CropParams getCropParams();
    
    Fragment getContext();
    
    void onPhotoCropped(Uri uri);
    
    void onCropCancel();
    
    void onCropFailed(String message);
}
