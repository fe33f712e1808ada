/*
 * Stand-in for the WeChat SDK's factory (the WeChat app is not on this machine). The handle it
 * makes sends nothing anywhere: it keeps the last request, which getLastReq() returns so a run can
 * see what was shared, and reports a WeChat recent enough to share to Moments.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** The first WeChat API level that can share to Moments. */
    private static final int SUPPORTED_API = 0x21020001;

    private static SendMessageToWX.Req lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores appId and checkSignature, unlike the real SDK, which registers with WeChat.
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORTED_API;
            }
        };
    }

    /** The last request sent through any handle, or null. */
    public static SendMessageToWX.Req getLastReq() {
        return lastReq;
    }
}
