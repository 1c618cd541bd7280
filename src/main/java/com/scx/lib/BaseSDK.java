package com.scx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Common parent of every SDK registered in SDKCenter. LibMain and SDKCenter forward the game
 * activity's events to these hooks; an SDK overrides only the ones it needs.
 */
public abstract class BaseSDK {

	/** The activity the game runs in, as kept by LibMain.initForUnity. */
	public Activity getGameActivity() {
		// Null until LibMain.initForUnity has run.
		return LibMain.getGameActivity();
	}

	/**
	 * Each hook does nothing here. onActivityResult and onWindowFocusChanged come through
	 * SDKCenter; the rest come through LibMain.
	 */
	public void onCreate(Bundle savedInstanceState, Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void finish(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
	}

	public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
	}
}
