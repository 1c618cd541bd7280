package com.scx.lib;

/**
 * The account (login platform) SDK; SDKCenter keeps one as the default.
 */
public abstract class AccountSDK extends BaseSDK {
	/**
	 * Kept as set; null until setChannelId or setChannelName is called.
	 */
	protected String mChannelId;
	protected String mChannelName;

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	/** Asks the player whether to leave the game. */
	public abstract void defaultSDKExitWindow();
}
