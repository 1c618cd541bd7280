package com.scx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lib.scx.local_push.LocalPush;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the game's SDKs, and the entries the game calls for purchases and analytics.
 */
public class SDKCenter {
	private static final SDKCenter sInstance = new SDKCenter();
	private static final List<BaseSDK> sSdks = new ArrayList<BaseSDK>();
	private static final List<GameAnalysisSDK> sAnalysisSdks = new ArrayList<GameAnalysisSDK>();
	private static AccountSDK sAccount;
	private static PurchaseSDK sPurchase;
	private static boolean sIsPortrait;

	public static SDKCenter getInstance() {
		return sInstance;
	}

	/** Every registered SDK, in the order registered. */
	static List<BaseSDK> sdks() {
		return sSdks;
	}

	public static void setIsPortrait(boolean isPortrait) {
		sIsPortrait = isPortrait;
	}

	public static boolean isPortrait() {
		return sIsPortrait;
	}

	public static boolean hasThisSDK(String className) {
		for (BaseSDK sdk : sSdks) {
			// Compares the exact class name, so a subclass of the named class does not match.
			if (sdk.getClass().getName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	private static void register(BaseSDK sdk) {
		// Every registration appends. Setting a default twice keeps both SDKs in the lifecycle
		// list.
		sSdks.add(sdk);
		Log.i("SDKCenter", "registered " + sdk.getClass().getName());
	}

	public static void setDefaultAccountSDK(AccountSDK sdk) {
		// Replaces the default, but the previous default stays registered and still receives
		// lifecycle calls.
		sAccount = sdk;
		register(sdk);
	}

	public static void setDefaultPurchaseSDK(PurchaseSDK sdk) {
		sPurchase = sdk;
		register(sdk);
	}

	public static void addGameAnalysisSDK(GameAnalysisSDK sdk) {
		sAnalysisSdks.add(sdk);
		register(sdk);
	}

	/**
	 * Only registered for lifecycle calls; no reference to it is kept.
	 */
	public static void setDefaultPushSDK(LocalPush sdk) {
		register(sdk);
	}

	public static AccountSDK account() {
		return sAccount;
	}

	public static PurchaseSDK purchase() {
		return sPurchase;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		for (BaseSDK sdk : sSdks) {
			sdk.onActivityResult(requestCode, resultCode, data, activity);
		}
	}

	public static void onWindowFocusChanged(boolean hasFocus, Activity activity) {
		for (BaseSDK sdk : sSdks) {
			sdk.onWindowFocusChanged(hasFocus, activity);
		}
	}

	/** Game entry: buys for the given game user, server and role level. */
	public static void startPurchase(final String gameUserId, final String gameUserServer, final String roleLv) {
		// Needs LibMain.initForUnity and a default purchase SDK set first.
		LibMain.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The game user is set on the main thread just before startPurchase, so
				// startPurchase reads this purchase's values.
				sPurchase.mGameUserId = gameUserId;
				sPurchase.mGameUserServer = gameUserServer;
				sPurchase.mRoleLv = roleLv;
				sPurchase.startPurchase();
			}
		});
	}

	/** Game entry: a login (account and server) for every analysis SDK. */
	public static void commitLogin(final String accountId, final String accountName, final String server, final String serverName) {
		LibMain.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each analysis SDK is called in the order it was added.
				for (GameAnalysisSDK sdk : sAnalysisSdks) {
					sdk.commitLogin(accountId, accountName, server, serverName);
				}
			}
		});
	}

	/** Game entry: a finished purchase (CurrencyAmount, OrderId) for every analysis SDK. */
	public static void commitPurchase(final Bundle otherInfo) {
		LibMain.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (GameAnalysisSDK sdk : sAnalysisSdks) {
					// The same Bundle goes to every SDK, and each keeps it for getOtherInfo.
					sdk.commitPurchase(otherInfo);
				}
			}
		});
	}
}
