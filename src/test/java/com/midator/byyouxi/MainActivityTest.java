/*
 * Robolectric tests that call MainActivity's public methods the way the Unity game would, then
 * check what reaches the outside: messages logged by the UnityPlayer stub, TurboAgent events,
 * toasts, started activities and WeChat requests. The WeChat stub answers each sendReq by starting
 * a wxapi entry activity, so the tests use weChatReply to build that activity and let it forward
 * the reply. Each test gets a freshly set-up activity. WeChat counts as installed only after
 * installWeChat, and AliPay replies arrive from another thread, which awaitUnityMessages waits
 * for.
 */
package com.midator.byyouxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.midator.byyouxi.wxapi.WXEntryActivity;
import com.midator.byyouxi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the first four bytes of every PNG file, so comparing against them shows that a
     * byte array is PNG-encoded without decoding it.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};
    /**
     * A WeChat pay order in the form HfPay receives it. The %s is filled with the price, which the
     * pay tests expect back in onOrderPayed as a double, so "8" becomes 8.0.
     */
    private static final String PAY_JSON = "{\"appid\":\"wxa\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\",\"price\":\"%s\"}";

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so MainActivity's start-up work (TurboAgent init,
        // UnityPlayer's current activity) has already happened when each test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The WXAPIFactory stub looks for the package com.tencent.mm, so WeChat checks and
        // requests succeed only after this call.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** WeChat's reply: the entry activity that the app asked Android to start, built from that intent. */
    private <T extends Activity> T weChatReply(Class<T> entry) {
        // The WeChat stub started this intent. getNextStartedActivity also takes it off the queue,
        // so a second call sees the next started activity, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        // Building the activity with that intent runs onCreate, which hands the intent to the
        // stub's handleIntent and from there to onResp. After forwarding the reply, the entry
        // activity must have called finish.
        T started = Robolectric.buildActivity(entry, intent).setup().get();
        assertTrue(started.isFinishing());
        return started;
    }

    /** Runs the main looper until Unity has been sent count messages (AliPay answers on its own thread). */
    private static void awaitUnityMessages(int count) throws InterruptedException {
        // Polls at most 500 times 10 ms, about five seconds, and idles the main looper each time
        // so that posted callbacks run. The final assert fails if the count is still short, or if
        // extra messages arrived.
        for (int i = 0; i < 500 && logs("UnityPlayer").size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, logs("UnityPlayer").size());
    }

    /** Android's answer to the permission request, delivered as the system delivers it. */
    private void answerPermission(String[] permissions, int result) {
        // Builds the result intent in the shape the platform uses for requestPermissions answers,
        // with one result value per requested permission.
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Dispatching under the requestPermissions key with request code 1002 makes Activity route
        // the answer to onRequestPermissionsResult, just as the system's own answer would.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1002, Activity.RESULT_OK, answer);
    }

    /**
     * Writes a blank PNG of width by height named shot.png into dir, replacing any earlier one,
     * for the share tests to point image_url at.
     */
    private File pngFile(File dir, int width, int height) throws Exception {
        File file = new File(dir, "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void startInitialisesTurboAgentAndUnityPlayer() {
        List<String> events = logs("TurboAgent");
        // The first event must carry the configured app id, and onAppActive must follow it
        // directly.
        assertTrue(events.get(0).startsWith("init appId=YOUR_TURBO_APP_ID"));
        assertEquals("onAppActive", events.get(1));
        assertEquals(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void weChatChecksFollowTheInstalledApp() {
        // With no com.tencent.mm package the stub reports both checks false; installing the
        // package turns both to true.
        assertFalse(activity.IsWechatInstalled());
        assertFalse(activity.IsWechatAppSupportAPI());
        installWeChat();
        assertTrue(activity.IsWechatInstalled());
        assertTrue(activity.IsWechatAppSupportAPI());
    }

    @Test
    public void copyTextToClipboardFillsTheClipboard() {
        activity.CopyTextToClipboard("邀请码 X42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 X42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weixinLoginSendsUnityTheCodeOrTheError() {
        installWeChat();
        activity.WeixinLogin();
        // The stub records every request it sends in lastRequest, and answers a SendAuth request
        // with a random auth code.
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastRequest;
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("xmby", req.state);
        weChatReply(WXEntryActivity.class);
        String message = logs("UnityPlayer").get(0);
        // The code is a random UUID, so only the message's shape is checked: object, method, then
        // the code.
        assertTrue(message, message.matches("Game-SDK/WechatLoginCallback/.+"));

        // A refusal with errCode -4 goes straight to a fresh WXEntryActivity's onResp. The static
        // callback names set by the earlier login still apply, so the game receives the error code
        // in place of a code.
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = -4;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(denied);
        assertEquals("Game-SDK/WechatLoginCallback/-4", logs("UnityPlayer").get(1));
    }

    @Test
    public void withoutWeChatLoginAndPayOnlyToast() throws Exception {
        // With WeChat absent, login and pay each show a toast. Two toasts in total and no started
        // activity show that neither call reached WeChat.
        activity.WeixinLogin();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        activity.HfPay(String.format(PAY_JSON, "6"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hfPayReportsPaidOnlyWhenWeChatPaid() throws Exception {
        installWeChat();
        activity.HfPay(String.format(PAY_JSON, "6"));
        // Each PayReq field must come from the matching JSON key, and the price must not be among
        // them.
        PayReq req = (PayReq) WXAPIFactory.lastRequest;
        assertEquals("wxa p1 pp1 Sign=WXPay n1 1700000000 s1", String.join(" ", req.appId, req.partnerId,
                req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        // The stub's default pay reply is errCode -2, so this first payment fails and no paid
        // event is logged for 6.0.
        weChatReply(WXPayEntryActivity.class);
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("Game-SDK/OnPayCallBack/-2", logs("UnityPlayer").get(0));
        assertFalse(logs("TurboAgent").contains("onOrderPayed 6.0"));

        // setNextPayReply(0) makes only the next payment succeed; after that the stub falls back
        // to -2.
        WXAPIFactory.setNextPayReply(0);
        activity.HfPay(String.format(PAY_JSON, "8"));
        weChatReply(WXPayEntryActivity.class);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Game-SDK/OnPayCallBack/0", logs("UnityPlayer").get(1));
        assertTrue(logs("TurboAgent").contains("onOrderPayed 8.0"));
    }

    @Test
    public void hfPayWithAMissingKeySendsNothing() {
        installWeChat();
        try {
            // Renaming sign to signature drops a key HfPay needs, so it must throw before starting
            // WeChat.
            activity.HfPay(String.format(PAY_JSON, "6").replace("\"sign\"", "\"signature\""));
            fail("expected JSONException");
        } catch (JSONException expected) {
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsA100PxPngThumbnailToEachScene() throws Exception {
        installWeChat();
        // A 640 by 480 image is shared by its path, and the thumbnail is then expected at 100 by
        // 100, so the aspect ratio is not kept.
        String json = "{\"image_url\":\"" + pngFile(activity.getFilesDir(), 640, 480) + "\"}";
        activity.ShareToWXSceneSession(json);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        byte[] thumb = req.message.thumbData;
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(thumb, 4));
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(100, decoded.getWidth());
        assertEquals(100, decoded.getHeight());
        // A share request carries no auth code, so the stub's reply reaches WXEntryActivity as a
        // plain BaseResp. It then goes to the share callback with errCode 0.
        weChatReply(WXEntryActivity.class);
        assertEquals("Game-SDK/OnShareCallBack/0", logs("UnityPlayer").get(0));

        activity.ShareToWXSceneTimeline(json);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);
        weChatReply(WXEntryActivity.class);
        assertEquals("Game-SDK/OnShareCallBack/0", logs("UnityPlayer").get(1));
    }

    @Test
    public void aliPayReportsPaidOnlyFor9000() throws Exception {
        // The order is URL-encoded; its biz_content holds total_amount "6.00". The paid event
        // expects 6.0, so the amount must be read after decoding.
        String order = "app_id=1&biz_content=%7B%22total_amount%22%3A%226.00%22%7D&sign=a%2Bb";
        // Only the next payV2 call returns 9000. The stub then falls back to 6001, which is why
        // the second order below fails.
        PayTask.setNextResultStatus("9000");
        activity.AliPay(order);
        // AliPay answers on its own thread, so the test waits for the message instead of reading
        // the log at once.
        awaitUnityMessages(1);
        assertEquals("Game-SDK/OnPayCallBack/0", logs("UnityPlayer").get(0));
        assertTrue(logs("TurboAgent").contains("onOrderPayed 6.0"));
        // PayTask got the order still encoded
        assertTrue(logs("Unity").contains("getResult=" + order + ",getResultStatus=9000"));

        // The same order with total_amount 7.00 meets the stub's default status, so the game hears
        // 支付失败 and no 7.0 paid event is logged.
        activity.AliPay(order.replace("6.00", "7.00"));
        awaitUnityMessages(2);
        assertEquals("Game-SDK/OnPayCallBack/支付失败", logs("UnityPlayer").get(1));
        assertFalse(logs("TurboAgent").contains("onOrderPayed 7.0"));
    }

    @Test
    public void orderSubmitReportsTheCost() {
        // OrderSubmit returns "0", logs the cost as a double and stores it in the static
        // pay_count.
        assertEquals("0", activity.OrderSubmit("6"));
        assertTrue(logs("TurboAgent").contains("onOrderSubmit 6.0"));
        assertEquals(6.0, MainActivity.pay_count, 0);
    }

    @Test
    public void deviceIdsAreSerialAndFixedMeid() {
        // GetAndroidId must equal Build.SERIAL, and GetMEID must be the fixed string 000000.
        assertEquals(Build.SERIAL, activity.GetAndroidId());
        assertEquals("000000", activity.GetMEID());
    }

    @Test
    public void miitBelow29AsksForPhoneStateThenSendsTheDeviceId() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 28 by reflection to take the pre-29 path, and the finally block
        // restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            // Without phone-state permission the call returns an empty string and asks for the
            // permission with code 1002.
            assertEquals("", activity.GetAndroidIdByMIIT());
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1002, asked.requestCode);

            // a denial is not asked again at once, only on the game's next call
            answerPermission(permissions, PackageManager.PERMISSION_DENIED);
            // assertSame proves that the denial made no new request, and the empty log shows it
            // sent no message.
            assertSame(asked, shadowOf(activity).getLastRequestedPermission());
            assertTrue(logs("UnityPlayer").isEmpty());
            assertEquals("", activity.GetAndroidIdByMIIT());
            // A new request object proves that the next GetAndroidIdByMIIT call asks again.
            assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

            shadowOf(activity.getApplication()).grantPermissions(permissions);
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setDeviceId("867530900000001");
            // Once the permission is granted, its answer alone delivers the device id to Unity,
            // without another call from the game.
            answerPermission(permissions, PackageManager.PERMISSION_GRANTED);
            assertEquals("Game-SDK/GAME_MIIT_CALL_BACK/867530900000001", logs("UnityPlayer").get(0));

            // With no device id available, ANDROID_ID is used instead; it is both returned and
            // sent to Unity.
            shadowOf(tm).setDeviceId(null);
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            assertEquals("a1b2c3", activity.GetAndroidIdByMIIT());
            assertEquals("Game-SDK/GAME_MIIT_CALL_BACK/a1b2c3", logs("UnityPlayer").get(1));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void miitFrom29RetriesTheRefusedCertificate() {
        // On level 29 and above the MDID stub refuses every certificate. Each call therefore
        // returns an empty string, logs the certificate failure and sends nothing, and two calls
        // give two log lines.
        assertEquals("", activity.GetAndroidIdByMIIT());
        assertEquals("", activity.GetAndroidIdByMIIT());
        assertEquals(2, logs("Unity").stream().filter("getDeviceIds: cert init failed"::equals).count());
        assertTrue(logs("UnityPlayer").isEmpty());
    }

    @Test
    public void installApkViewsAFileProviderUri() throws Exception {
        // APKs in both the internal and the external app file directories must open through the
        // app's FileProvider authority.
        for (File dir : new File[]{activity.getFilesDir(), activity.getExternalFilesDir(null)}) {
            File apk = new File(dir, "game.apk");
            assertTrue(apk.createNewFile());
            activity.InstallAPK(apk.getPath());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            Uri uri = intent.getData();
            assertEquals("content", uri.getScheme());
            assertEquals("com.midator.byyouxi.fileprovider", uri.getAuthority());
        }
    }

    @Test
    public void checkPermissionIsTrueOnlyWhenGranted() {
        // checkPermission stays false until the application's shadow grants the permission.
        assertFalse(activity.checkPermission(Manifest.permission.READ_PHONE_STATE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(activity.checkPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void bitmap2BytesGivesPngAndKeepsTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Bitmap2Bytes must encode as PNG without recycling its input, and the encoded width must
        // survive decoding.
        byte[] bytes = activity.Bitmap2Bytes(bitmap);
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(bytes, 4));
        assertFalse(bitmap.isRecycled());
        assertEquals(20, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }
}
