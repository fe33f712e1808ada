package com.telnorel.xiangqin.im.core;

import com.telnorel.xiangqin.im.customprovider.CustomChatHelper;
import com.telnorel.xiangqin.im.customprovider.CustomConversationListHelper;
import com.yuntongxun.kitsdk.ECDeviceKit;

/**
 * The app's side of the IM kit: once the kit is initialised it registers the app's chat and
 * conversation-list helpers with it.
 */
public class SDKCoreHelper implements ECDeviceKit.OnInitListener {

    /**
     * Created lazily on first use. The method is synchronized so two threads still share one
     * instance.
     */
    private static SDKCoreHelper sInstance;

    public static synchronized SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    @Override
    public void onInitialized(String userId) {
        // New helper objects are registered on every initialisation, replacing any registered
        // before.
        ECDeviceKit.setCustomChatActionProvider(new CustomChatHelper());
        ECDeviceKit.setCustomConversationListActionProvider(new CustomConversationListHelper());
    }

    @Override
    public void onLogout() {
        // Nothing of the app's to release: unInitial drops the helpers.
    }
}
