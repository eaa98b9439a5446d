package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's reply base class (the WeChat app can't be had here). */
public class BaseResp {
    public int errCode;
}
