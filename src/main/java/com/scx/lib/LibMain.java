package com.scx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards the game activity's lifecycle to every SDK registered in SDKCenter.
 */
public class LibMain {
	private static Activity sGameActivity;

	public static void initForUnity(Bundle savedInstanceState, Activity activity) {
		// Must run before any SDKCenter entry, because those entries post to this activity.
		sGameActivity = activity;
	}

	/**
	 * Package-private; SDKs read it through BaseSDK.getGameActivity.
	 */
	static Activity getGameActivity() {
		return sGameActivity;
	}

	/** Called after the activity has registered its SDKs. */
	public static void onCreate(Bundle savedInstanceState, Activity activity) {
		// SDKs run in registration order. Any SDK registered after this call misses it.
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onCreate(savedInstanceState, activity);
		}
	}

	public static void onDestroy(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onDestroy(activity);
		}
	}

	public static void onPause(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onPause(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onResume(activity);
		}
	}

	public static void onStart(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onStart(activity);
		}
	}

	public static void onRestart(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onRestart(activity);
		}
	}

	public static void onStop(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onStop(activity);
		}
	}

	public static void finish(Activity activity) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.finish(activity);
		}
	}

	/**
	 * SDKs get the intent only, without the activity.
	 */
	public static void onNewIntent(Intent intent) {
		for (BaseSDK sdk : SDKCenter.sdks()) {
			sdk.onNewIntent(intent);
		}
	}
}
