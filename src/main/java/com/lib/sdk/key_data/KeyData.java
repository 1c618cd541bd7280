package com.lib.sdk.key_data;

import android.app.Activity;
import android.os.Bundle;

import com.scx.lib.GameAnalysisSDK;
import com.yunding.analysis.sdk.YundingKeyData;

/**
 * Key-data analytics SDK: starts the analytics service with the app and channel settings.
 */
public class KeyData extends GameAnalysisSDK {
	private String mAppId;
	private String mAppKey;
	private String mChannelName;
	private boolean mDebugMode;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
		YundingKeyData.init(activity, mAppId, mAppKey, mChannelName, mDebugMode);
	}
}
