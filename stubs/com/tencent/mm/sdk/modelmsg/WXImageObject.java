package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's shared image (the WeChat app can't be had here). */
public class WXImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
