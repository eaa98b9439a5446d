package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request base class (the WeChat app can't be had here). */
public class BaseReq {
    public String transaction;
}
