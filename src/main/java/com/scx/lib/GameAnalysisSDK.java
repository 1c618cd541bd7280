package com.scx.lib;

import android.os.Bundle;

/**
 * An analytics SDK; SDKCenter hands each login and purchase the game commits to all of them.
 */
public abstract class GameAnalysisSDK extends BaseSDK {
	/** Keys of the purchase Bundle. */
	public static final String CurrencyAmount = "CurrencyAmount";
	public static final String OrderId = "OrderId";

	protected String m_accountId;
	protected String m_accountName;
	protected String m_server;
	protected String m_serverName;
	private boolean mLoginAnalysis;
	private Bundle mOtherInfo;

	/**
	 * SDKCenter calls this on the main thread. The fields are set before commitInMainThread so the
	 * hook can read them.
	 */
	void commitLogin(String accountId, String accountName, String server, String serverName) {
		m_accountId = accountId;
		m_accountName = accountName;
		m_server = server;
		m_serverName = serverName;
		// Stays true once any login has been committed.
		mLoginAnalysis = true;
		commitInMainThread();
	}

	void commitPurchase(Bundle otherInfo) {
		mOtherInfo = otherInfo;
		commitPurchaseOk(otherInfo);
	}

	/** Runs on the main thread for each committed login. */
	public void commitInMainThread() {
	}

	public void commitPurchaseOk(Bundle otherInfo) {
	}

	public boolean isLoginAnalysis() {
		return mLoginAnalysis;
	}

	/** A value of the latest committed purchase. */
	public String getOtherInfo(String key) {
		// Only valid after a purchase has been committed; before that, mOtherInfo is null.
		return mOtherInfo.getString(key);
	}
}
