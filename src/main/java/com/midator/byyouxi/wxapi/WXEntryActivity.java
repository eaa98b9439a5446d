/*
 * Receives WeChat's replies to login and share requests, forwards each one to the Unity game as a
 * message, then closes itself. Both onCreate and onNewIntent hand the delivering intent to the
 * WeChat API, which calls onResp. Login replies go to the game object and method held in the
 * static fields. Every other reply goes to MainActivity's share callback.
 */
package com.midator.byyouxi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midator.byyouxi.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// 登录回调的接收者, WeixinLogin 设置
	public static String GameObjectName;
	public static String CallBackFuncName;

	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, MainActivity.WE_CHAT_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest reply instead of the intent
		// that first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq baseReq) {}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// 登录结果: 成功时为 code, 否则为错误码
			String message = resp.errCode == 0 ? ((SendAuth.Resp) resp).code : String.valueOf(resp.errCode);
			UnityPlayer.UnitySendMessage(GameObjectName, CallBackFuncName, message);
		} else {
			// 分享结果
			UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT_NAME, MainActivity.GAME_SHARE_CALL_BACK, String.valueOf(resp.errCode));
		}
		// The activity finishes after every reply, whether it succeeded or failed, so control goes
		// back to the game.
		finish();
	}
}
