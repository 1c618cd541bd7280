/*
 * Starts a purchase by requesting an order from the game server and then opening the PelvoBex
 * recharge screen. The screen reports back through a listener that tells the game the purchase
 * finished.
 */
package com.lib.sdk.pelvobex_oversea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.scx.lib.AccountSDK;
import com.scx.lib.PurchaseSDK;
import com.scx.lib.SDKCenter;
import com.yunding.analysis.sdk.YundingKeyData;

/**
 * Purchase flow that uses the PelvoBex built-in recharge screen.
 */
public class PelvobexOverseaPurchase extends PurchaseSDK {


	// SDK支付流程回调：code 51 时通知游戏支付完成
	private OnProcessListener payResponse = new OnProcessListener(){
		@Override
		public void finishProcess(int code,Bundle extras){
			// Only code 51 triggers notifyPurchaseFinish; any other code produces no notification.
			if(51 == code){
				notifyPurchaseFinish("");
				Log.d("appframe_oversea","SDK 通知客服端支付操作已经完成");
			}
		}

	};

	/**
	 * Requests the order from the game server, then opens the PelvoBex recharge screen.
	 */
	@Override
	public void startPurchase() {
		//获取cporder
		AccountSDK accountSDK = SDKCenter.account();
		String extrasparams = accountSDK.getChannelId();
		// The account SDK's channel id is used both as the order's extra parameter and as the
		// PelvoBex extras, so both carry the same value.
		getCpOrder(mGameUserId, mGameUserServer,extrasparams, YundingKeyData.getChannel());
		PelvoBex.getInstance().setExtrasparams(extrasparams);

		// 调用SDK自带的充值界面
		PelvoBex.getInstance().startPelvoBexVoucherActivity(
				getGameActivity(),
				getRoleLv(),
				payResponse);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
		super.onActivityResult(requestCode, resultCode, data, act);
	}
}
