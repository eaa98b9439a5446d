/*
 * Receives WeChat payment results, shows a toast for the outcome, passes the result code to the
 * Unity game and then closes. Both onCreate and onNewIntent hand the current intent to the WeChat
 * API object, which calls onResp on this handler.
 */
package com.midator.byyouxi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.midator.byyouxi.MainActivity;
import com.kwai.monitor.log.TurboAgent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
		// Stores the new intent so that later getIntent calls return it rather than the launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq baseReq) {}

	@Override
	public void onResp(BaseResp resp) {
		// 返回充值状态结果

		String message =  String.valueOf(resp.errCode);
		// Only 0 counts as success and records the order. Every code, including -1 and the others,
		// still reaches Unity as text, so 0 is sent as "0".
		switch (resp.errCode){
			case -1:
				Toast.makeText(this, "调用sdk失败", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(this, "微信支付成功", Toast.LENGTH_SHORT).show();
				//支付成功回调统计
				TurboAgent.onOrderPayed(MainActivity.pay_count);
				break;
			default:
				Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
				break;
		}
		UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT_NAME,MainActivity.GAME_PAY_CALL_BACK,message);
		// Closes the activity once the result is forwarded, so it does not stay on screen.
		finish();
	}
}
