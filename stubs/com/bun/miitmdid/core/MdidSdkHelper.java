package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MIIT MDID device-id SDK (it can't be had here). Its certificate is the SDK
 * maker's licence for the app: none is accepted, so the SDK never starts and no listener is called.
 */
public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20210301;
    private static final int ERROR_NO_CERT = -1;

    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return ERROR_NO_CERT;
    }
}
