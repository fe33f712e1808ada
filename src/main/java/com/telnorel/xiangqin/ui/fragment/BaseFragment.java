package com.telnorel.xiangqin.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.telnorel.xiangqin.ui.activity.MainActivity;
import com.telnorel.xiangqin.widget.photocrop.CropHelper;
import com.telnorel.xiangqin.widget.photocrop.CropParams;
import com.telnorel.xiangqin.widget.photocrop.FragmentCropHandler;

/**
 * Base of the tab fragments and PersonDetailFragment. It has the voice-guide hook and the photo
 * crop callbacks; the camera (128) and crop (127) results started by the fragment come back here and
 * are handed to CropHelper, which calls those callbacks.
 */
public class BaseFragment extends Fragment {

    /**
     * Passes the crop results to this fragment's callbacks. It is a separate object because
     * FragmentCropHandler.getContext() returns the Fragment itself.
     */
    private final FragmentCropHandler cropHandler = new FragmentCropHandler() {

        @Override
        public CropParams getCropParams() {
            return BaseFragment.this.getCropParams();
        }

        @Override
        public Fragment getContext() {
            return BaseFragment.this;
        }

        @Override
        public void onPhotoCropped(Uri uri) {
            BaseFragment.this.onPhotoCropped(uri);
        }

        @Override
        public void onCropCancel() {
            BaseFragment.this.onCropCancel();
        }

        @Override
        public void onCropFailed(String message) {
            BaseFragment.this.onCropFailed(message);
        }
    };

    /**
     * Lays out the voice-guide overlay for this tab; MainActivity calls it on the current tab.
     * By default the layer is only cleared of another tab's frames.
     */
    public void initGuideLayer() {
        ((MainActivity) getActivity()).getGuidelayer().removeAllViews();
    }

    /**
     * Null by default. A subclass that starts the camera or a crop overrides this and the three
     * callbacks below, which do nothing here.
     */
    public CropParams getCropParams() {
        return null;
    }

    public void onPhotoCropped(Uri uri) {
    }

    public void onCropCancel() {
    }

    public void onCropFailed(String message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to CropHelper, whatever its request code. super still runs afterwards
        // in every case.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
