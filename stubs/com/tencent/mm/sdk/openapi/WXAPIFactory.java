package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's factory (the WeChat app, its sign-in and its billing can't be had
 * here). The IWXAPI it makes plays the WeChat app: sendReq answers at once by starting the calling
 * app's own wxapi entry activity with the reply in the intent's extras, and handleIntent reads
 * that reply back. A payment is answered unpaid unless a test's own call set the next pay reply.
 */
public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_AUTH_CODE = "wx_stand_in_auth_code";
    private static final int ERR_USER_CANCEL = -2;

    /** The last request that the WeChat app was sent. */
    public static BaseReq lastRequest;
    private static int nextPayErrCode = ERR_USER_CANCEL;

    /** For a test's own call: the WeChat app answers the next PayReq with errCode. */
    public static void setNextPayReply(int errCode) {
        nextPayErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                lastRequest = req;
                Intent reply = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int errCode = 0;
                if (req instanceof PayReq) {
                    reply.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    errCode = nextPayErrCode;
                    nextPayErrCode = ERR_USER_CANCEL;
                } else {
                    reply.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                    if (req instanceof SendAuth.Req) {
                        reply.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString());
                    }
                }
                reply.putExtra(EXTRA_ERR_CODE, errCode);
                context.startActivity(reply);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                if (intent.hasExtra(EXTRA_AUTH_CODE)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
