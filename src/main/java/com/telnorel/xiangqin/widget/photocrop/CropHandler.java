package com.telnorel.xiangqin.widget.photocrop;

import android.app.Activity;
import android.net.Uri;

public abstract interface CropHandler
{
    public abstract CropParams getCropParams();
    
    abstract Activity getContext();
    
    public abstract void onPhotoCropped(Uri uri);
    
    public abstract void onCropCancel();
    
    public abstract void onCropFailed(String message);
}
