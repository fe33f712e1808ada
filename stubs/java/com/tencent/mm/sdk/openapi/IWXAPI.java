/*
 * Stand-in for the WeChat SDK's API handle (the WeChat app is not on this machine); made by
 * WXAPIFactory. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Hands the request to WeChat; true when it was sent. */
    boolean sendReq(SendMessageToWX.Req req);

    /** The API level of the installed WeChat. */
    int getWXAppSupportAPI();
}
