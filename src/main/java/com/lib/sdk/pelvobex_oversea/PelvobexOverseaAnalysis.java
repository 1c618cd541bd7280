/*
 * Forwards game analytics to PelvoBex: after a login event it records the player's account and
 * server, and after a successful purchase it logs a purchase event with the amount and order id.
 */
package com.lib.sdk.pelvobex_oversea;

import android.os.Bundle;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.scx.lib.GameAnalysisSDK;

/**
 * Sends login and purchase analytics to PelvoBex.
 */
public class PelvobexOverseaAnalysis extends GameAnalysisSDK{

	@Override
	public void commitInMainThread() {
		if(this.isLoginAnalysis()){
			PelvoBex.getInstance().setPlayerAndServerInfo(m_accountId,m_accountName,m_server,m_serverName);
		}
	}

	@Override
	public void commitPurchaseOk(Bundle otherInfo) {
		// The currency amount must parse as a double, or this call throws.
		PelvoBex.getInstance().writerFaceBookeventBuyManuDetail(  this.getGameActivity(),
				Double.parseDouble(getOtherInfo(CurrencyAmount)),"1","product",getOtherInfo(OrderId));
	}
}
