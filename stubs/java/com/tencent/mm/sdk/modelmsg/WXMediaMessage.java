/*
 * Stand-in for the WeChat SDK's shared message (the WeChat app is not on this machine): a web
 * page with title, description and thumbnail. Only the members the app uses.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
