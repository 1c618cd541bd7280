package com.lib.sdk.appsflyer;

import android.app.Application;

import com.scx.lib.GameAnalysisSDK;

/**
 * Attribution analytics SDK, set up with the app's dev key.
 */
public class Appsflyer extends GameAnalysisSDK {
	private String mDevKey;

	/**
	 * Stores the dev key; calling this again replaces it.
	 */
	public void initAppsflyer(Application application, String devKey) {
		mDevKey = devKey;
	}
}
