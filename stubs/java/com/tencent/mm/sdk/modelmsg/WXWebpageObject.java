/*
 * Stand-in for the WeChat SDK's web page object (the WeChat app is not on this machine).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
