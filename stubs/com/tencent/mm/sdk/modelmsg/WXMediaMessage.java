package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's shared message (the WeChat app can't be had here). */
public class WXMediaMessage {
    public Object mediaObject;
    public byte[] thumbData;
}
