package com.telnorel.xiangqin.widget.photocrop;

import android.net.Uri;
import android.support.v4.app.Fragment;

public abstract interface CropHandler2
{
    public abstract CropParams getCropParams();
    
    abstract Fragment getContext();
    
    public abstract void onPhotoCropped(Uri uri);
    
    public abstract void onCropCancel();
    
    public abstract void onCropFailed(String message);
}
