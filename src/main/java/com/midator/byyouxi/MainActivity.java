/*
 * Exposes WeChat login, payment and image sharing, Alipay payment, device id lookup, clipboard,
 * APK install and TurboAgent order tracking to the Unity game. All WeChat calls share the single
 * IWXAPI created in onCreate. Alipay runs on a worker thread and hands its result to mHandler,
 * which reports it to Unity from the main thread. The static pay_count is written by HfPay, AliPay
 * and OrderSubmit, and read only when an Alipay success is reported, so the last of those calls
 * decides the amount. Below Android Q the id lookup needs READ_PHONE_STATE, and a grant that
 * arrives later re-runs the lookup from onRequestPermissionsResult.
 */
package com.midator.byyouxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.midator.byyouxi.wxapi.WXEntryActivity;
import com.kwai.monitor.log.TurboAgent;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the Unity game and Android services. Unity calls the public methods by name, and
 * results go back through UnityPlayer.UnitySendMessage to GAME_OBJECT_NAME, using one of the
 * callback names below.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * Must equal MdidSdkHelper.SDK_VERSION_CODE, or onCreate throws a RuntimeException.
     */
    public static final int HELPER_VERSION_CODE = 20210301;
    /**
     * Asset read by loadPemFromAssetFile and passed to MdidSdkHelper.InitCert during the first id
     * lookup on Android Q or later.
     */
    public static final String ASSET_FILE_NAME_CERT = "com.midator.byyouxi.cert.pem";
    /**
     * Message.what value for the Alipay result that the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * mHandler treats only this exact resultStatus as success; any other value, including null, is
     * reported as a failure.
     */
    private static final String RESULT_SUCCESS = "9000";
    private static final String TIP_PAY_SUCCESS = "支付成功";
    private static final String TIP_PAY_FAILED = "支付失败";
    /**
     * Request code that onRequestPermissionsResult matches before it retries the id lookup.
     */
    private static final int REQUEST_PHONE_STATE = 1002;//请求状态码
    public static String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID"; //微信APPID
    public static String TAG = "Unity";
    public static String GAME_OBJECT_NAME = "Game-SDK";
    public static String GAME_PAY_CALL_BACK = "OnPayCallBack";
    public static String GAME_LOGIN_CALL_BACK = "WechatLoginCallback"; //微信登录回调
    public static String GAME_SHARE_CALL_BACK = "OnShareCallBack"; //微信分享回调
    public static String GAME_MIIT_CALL_BACK = "GAME_MIIT_CALL_BACK";
    /**
     * Amount of the latest order; whichever of HfPay, AliPay or OrderSubmit ran last set it, and
     * only mHandler reads it, on Alipay success.
     */
    public static double pay_count;
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Becomes true only when InitCert succeeds, so a failed init is retried on the next lookup.
     */
    private boolean isCertInit = false;
    /**
     * Cache for getActivity: filled by the first successful reflection lookup and never cleared.
     */
    private Activity _unityActivity;

    //unity activity生命周期初始化微信对象
    private IWXAPI wxAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //微信
        if (wxAPI == null) {
            // Created before super.onCreate, so the WeChat methods find wxAPI set once the
            // activity is running.
            wxAPI = WXAPIFactory.createWXAPI(this, WE_CHAT_APP_ID);
            wxAPI.registerApp(WE_CHAT_APP_ID);
        }
        // Both the native library load and the MDID version check run before super.onCreate, so a
        // version mismatch aborts startup before the Unity activity sets itself up.
        System.loadLibrary("nllvm1623827671");
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.e(TAG, "SDK version incorrect.");
            throw new RuntimeException("SDK version incorrect");
        }

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it is skipped when the version check throws.
        TurboAgent.onAppActive();
    }

    /**
     * 判断微信是否安装
     *
     * @return
     */
    public boolean IsWechatInstalled() {
        // Relies on wxAPI having been created in onCreate or WeixinLogin.
        return wxAPI.isWXAppInstalled();
    }

    public void Logout()
    {
    }

    /**
     * 判断微信版本是否支持api
     *
     * @return
     */
    public boolean IsWechatAppSupportAPI() {
        return wxAPI.isWXAppSupportAPI();
    }
    /**
     * 修改剪贴板
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void CopyTextToClipboard(String text) {
        // Replaces the primary clip with an unlabeled plain-text clip.
        ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 发起微信登录
     */
    public void WeixinLogin() {
        // Normally already set by onCreate; this only covers the case where it is still null.
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(this, WE_CHAT_APP_ID);
            wxAPI.registerApp(WE_CHAT_APP_ID);
        }
        //判断微信是否安装
        if (!IsWechatInstalled()) {
            // Without WeChat the call ends with a toast, and no login callback reaches Unity.
            Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "进入登录环节");

        //微信登录
        WXEntryActivity.GameObjectName = GAME_OBJECT_NAME;
        WXEntryActivity.CallBackFuncName = GAME_LOGIN_CALL_BACK;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "xmby";

        wxAPI.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param payInfo
     * @throws JSONException
     */
    public void HfPay(String payInfo) throws JSONException {
        // payInfo must be a JSON object holding appid, partnerid, prepayid, package, noncestr,
        // timestamp, sign and price; any missing key makes getString throw JSONException before
        // anything is sent.
        Log.d(TAG, "payInfo=" + payInfo);

        if (!IsWechatInstalled()) {
            Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        final JSONObject payJson = new JSONObject(payInfo);

        //封装成support类型数据上传
        PayReq request = new PayReq();
        request.appId = payJson.getString("appid");
        request.partnerId = payJson.getString("partnerid");
        request.prepayId = payJson.getString("prepayid");
        request.packageValue = payJson.getString("package");
        request.nonceStr = payJson.getString("noncestr");
        request.timeStamp = payJson.getString("timestamp");
        request.sign = payJson.getString("sign");

        // A non-numeric price throws NumberFormatException, and no request is sent.
        MainActivity.pay_count = Double.parseDouble(payJson.getString("price"));



        // Nothing in this method sends GAME_PAY_CALL_BACK, so Unity gets no payment callback from
        // it.
        wxAPI.sendReq(request);
    }

    /**
     * Expects JSON with image_url, a local file path. The full image goes to WeChat by its path,
     * and a 100x100 PNG thumbnail goes as bytes.
     */
    public void ShareToWXSceneSession(String JsonStr) throws JSONException, FileNotFoundException {

        //解析JsonStr
        JSONObject request = new JSONObject(JsonStr);

        String path = request.getString("image_url");

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // image_url must be a local file that BitmapFactory can decode, because the thumbnail is
        // built from it; otherwise FileNotFoundException is thrown and nothing is sent.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            throw new FileNotFoundException(path);
        }
        // Always scaled to exactly 100x100 with filtering, whatever the source aspect ratio, so
        // non-square images are stretched.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        // createScaledBitmap may return the source itself when it is already 100x100
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // Passing true recycles thumbBmp inside bitmapToByteArray, so it must not be used after
        // this line.
        msg.thumbData = bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "img" followed by the current time in milliseconds, so two shares within the
        // same millisecond get the same transaction.
        req.transaction = BuildTransaction("img");
        req.message = msg;
        // Session scene sends to a chat; ShareToWXSceneTimeline differs only in using the timeline
        // scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        Log.d(TAG, "发送分享");
        wxAPI.sendReq(req);
        Log.d(TAG, "发送分享2");
        return;
    }

    /**
     * Same steps as ShareToWXSceneSession, including the FileNotFoundException when the image
     * cannot be decoded; only the scene differs.
     */
    public void ShareToWXSceneTimeline(String JsonStr) throws JSONException, FileNotFoundException {
        //解析JsonStr
        JSONObject request = new JSONObject(JsonStr);

        String path = request.getString("image_url");

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            throw new FileNotFoundException(path);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        // createScaledBitmap may return the source itself when it is already 100x100
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = BuildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxAPI.sendReq(req);
        return;

    }


    /**
     * PNG is lossless, so the quality of 100 has no effect. The bitmap is recycled after encoding
     * when needRecycle is true, so the caller must not use it afterwards.
     */
    private byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Same PNG encoding as bitmapToByteArray, but bm is not recycled and the caller keeps
     * ownership of it.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * A null type yields just the millisecond timestamp; otherwise the type is prefixed, as in
     * "img" plus the timestamp.
     */
    static String BuildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    //api支付
    public void AliPay(String payInfo) throws JSONException, UnsupportedEncodingException {
        // payInfo is the URL-encoded order string. It is decoded here only to read total_amount
        // from biz_content; PayTask receives the original encoded string.
        Toast.makeText(getActivity(), "正在打开支付宝", Toast.LENGTH_SHORT).show();

        Log.d(TAG, payInfo);
        String decodedInfo = URLDecoder.decode(payInfo, "utf-8");
        Log.d(TAG, decodedInfo);

        // Each pair is split on every '=', and only the first two pieces are used, so a
        // biz_content value that itself contains '=' is cut at that point. A matching key with no
        // '=' makes keyValue[1] throw ArrayIndexOutOfBoundsException.
        String[] pairs = decodedInfo.split("&");
        for (int index = 0; index < pairs.length; ++index) {
            String pair = pairs[index];
            Log.d(TAG, pair);
            String[] keyValue = pair.split("=");
            // Any key starting with biz_content matches, and each match overwrites pay_count, so
            // the last one wins.
            if (keyValue[0].startsWith("biz_content"))
            {
                String bizContent = keyValue[1];
                JSONObject jsonObject = new JSONObject(bizContent);
                MainActivity.pay_count =  Double.parseDouble(jsonObject.getString("total_amount"));
                Log.d(TAG,jsonObject.getString("total_amount"));

            }
        }
        final String orderInfo = payInfo;//订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the Alipay flow ends, which is why this runs off the main
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes through mHandler, which the no-argument Handler constructor
                // bound to the thread that built the activity, so Unity is called from there and
                // not from this worker thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * Reports the amount to TurboAgent and stores it in pay_count. For example, "12.5" records
     * 12.5 in both. A non-numeric cost_arg throws NumberFormatException before either step, and
     * the method otherwise always returns "0".
     */
    public String OrderSubmit(String cost_arg) {
        TurboAgent.onOrderSubmit(Double.parseDouble(cost_arg));
        MainActivity.pay_count = Double.parseDouble(cost_arg);
        return "0";
    }


     private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            // Success is decided by resultStatus alone; the result text is only logged.
            String resultStatus = payResult.getResultStatus();
            Log.d(TAG,"getResult="+payResult.getResult()+",getResultStatus="+payResult.getResultStatus());
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, RESULT_SUCCESS)) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_PAY_CALL_BACK, "0");

                // Sends pay_count, the amount from the most recent AliPay, HfPay or OrderSubmit
                // call, which need not be this order.
                TurboAgent.onOrderPayed(MainActivity.pay_count);

            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_PAY_CALL_BACK, TIP_PAY_FAILED);
            }
        }
    }; //支付宝


    /**
     * 获取AndroidId（设备唯一标识）
     *
     * @return
     */
    public String GetAndroidId() {
        // Returns the hardware serial from Build.SERIAL, not Settings.Secure.ANDROID_ID.
        return Build.SERIAL;
    }

    /**
     * 获取设备硬件ID(始终返回“000000”)
     *
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String GetMEID() {
        return "000000";
    }


    /**
     * MIIT AndroidID
     *
     * @return
     */
    public String GetAndroidIdByMIIT() {

        // Below Android Q the id is returned and also sent to Unity. On Q and later the method
        // returns "" at once, and the OAID, or "0" for the three listed error codes, arrives only
        // through GAME_MIIT_CALL_BACK.
        Log.d(TAG, "GetAndroidIdByMIIT:-------------------- ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            Log.d(TAG,"Build.VERSION.SDK_INT :"+Build.VERSION.SDK_INT);
            if (!isPermissionGranted()) {
                // The READ_PHONE_STATE request has already been issued at this point, so the id
                // comes later through onRequestPermissionsResult, if the user grants it.
                return "";
            }
            // getIMEI may also return "" or null; either value is sent to Unity as it is.
            String imei = getIMEI(this);
            Log.d(TAG, "getIMEI: \n"+ imei);
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_MIIT_CALL_BACK, imei);
            return imei;
        }

        try {
            if (!isCertInit) {
                // If the asset cannot be read, an empty PEM string is passed on, and the InitCert
                // result alone decides isCertInit.
                isCertInit = MdidSdkHelper.InitCert(this, loadPemFromAssetFile(this, ASSET_FILE_NAME_CERT));
                if (!isCertInit) {
                    Log.w(TAG, "getDeviceIds: cert init failed");
                }

            }

            // The ids arrive later through onSupport. The return code is checked only against the
            // three values below; any other code sends nothing from here.
            int errCode = MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier supplier) {
                    if (supplier == null) {
                        Log.w(TAG, "onSupport: supplier is null");
                        return;
                    }
                    boolean isLimit = supplier.isLimited();
                    String OAID = supplier.getOAID();
                    String VAID = supplier.getVAID();
                    String AAID = supplier.getAAID();
                    String isSupported = supplier.isSupported() ? "true" : "false";
                    String isLimited = isLimit ? "true" : "false";
                    String result = "support: " + isSupported +
                            "\nlimit: " + isLimited +
                            "\nOAID: " + OAID +
                            "\nVAID: " + VAID +
                            "\nAAID: " + AAID + "\n";
                    Log.d(TAG, "onSupport: ids: \n" + result);
                    // Only the OAID goes to Unity; the support flag, the limit flag, VAID and AAID
                    // are only logged.
                    UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_MIIT_CALL_BACK, OAID);
                }
            });
            if (errCode == 1008612) {
                // 不支持的设备
                Log.d(TAG, "不支持的设备");
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_MIIT_CALL_BACK, "0");
            } else if (errCode == 1008613) {
                // 加载配置文件出错
                Log.d(TAG, "加载配置文件出错");
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_MIIT_CALL_BACK, "0");
            } else if (errCode == 1008611) {
                // 不支持的设备厂商
                Log.d(TAG, "不支持的设备厂商");
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, GAME_MIIT_CALL_BACK, "0");
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, and the method still returns "".
            Log.d(TAG, "e====" + e.getMessage());

        } finally {
            Log.d(TAG, "return value: ---------------------- ");
        }
        return "";
    }


    /**
     * Tries getDeviceId first, and falls back to Settings.Secure.ANDROID_ID only when that returns
     * null. If getDeviceId throws, deviceId stays "" and no fallback runs. The literal "null" maps
     * to "", but a null from the fallback is returned as null.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        if (tm != null) {
            try {
                deviceId = tm.getDeviceId();

            } catch (Exception ignored) {
                // No implementation needed
            }
            if (null == deviceId) {
                try {
                    deviceId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception ignored) {
                    // No implementation needed
                }
            }
        }
        return "null".equals(deviceId) ? "" : deviceId;
    }


    /**
     * Calling this has a side effect: when READ_PHONE_STATE is not granted, it starts the
     * permission request and returns false at once.
     */
    public boolean isPermissionGranted() {

            if (!lacksPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PHONE_STATE);
                return false;
            }

        return true;
    }

    /**
     * Returns true at the first granted permission, and false when none is granted or the array is
     * empty.
     */
    public boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {


            if (hasPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * context is ignored; the check always runs against this activity.
     */
    private boolean hasPermission(Context context, String permission) {

            // lacksPermissions, despite its name, returns true as soon as one permission is
            // granted, and isPermissionGranted relies on that sense.
            return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for REQUEST_PHONE_STATE retries the id lookup. A denial or a cancel is not
        // asked again here; the next GetAndroidIdByMIIT call asks again.
        if (requestCode == REQUEST_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GetAndroidIdByMIIT();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * 检查权限
     * @param permission
     * @return
     */
    public boolean checkPermission( String permission) {

        // Same check as hasPermission, but it logs the result and never requests anything.
        int res = checkCallingOrSelfPermission(permission);
        Log.d("DML", "====res===" + res + "   permission:" + permission);
        return (res == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * 安装apk文件
     */
    public void InstallAPK(String filePath) {
        File apkFile = new File(filePath);

        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The setFlags call below on N and later replaces this flag, leaving only the read-URI
        // grant on that path.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0以上
            Log.w(TAG, "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(getActivity(), "com.midator.byyouxi.fileprovider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Log.w(TAG, "正常进行安装");
            // Android 7.0以下
            uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    /**
     * Reads the static UnityPlayer.currentActivity through reflection and caches it. Any failure
     * leaves the cache null and returns null, and the lookup is tried again on the next call.
     */
    Activity getActivity() {

        if (_unityActivity == null) {
            try {
                Class<?> upClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field currentActivityField = upClass.getDeclaredField("currentActivity");
                _unityActivity = (Activity) currentActivityField.get(upClass);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }

        return _unityActivity;
    }


    /**
     * Reads the asset line by line and ends every line with '\n', so CRLF endings become LF and
     * the result always ends with a newline. Any IOException yields "".
     */
    public static String loadPemFromAssetFile(Context app, String assetFileName) {

        try {
            InputStream in = app.getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String readLine = null;
            while( null != (readLine=reader.readLine()) ){
                sb.append(readLine);
                sb.append('\n');
            }

            return sb.toString();

        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    private void requestPermission() {
        int sdk = Build.VERSION.SDK_INT;
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};

        if (sdk < Build.VERSION_CODES.M) {
            return;
        }
        int checkPermissionResult = ContextCompat.checkSelfPermission(this, permissions[0]);
        if (checkPermissionResult == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        //requesting permissions

        ActivityCompat.requestPermissions(this, permissions, 100);
    }


}
