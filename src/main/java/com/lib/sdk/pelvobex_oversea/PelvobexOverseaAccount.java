package com.lib.sdk.pelvobex_oversea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.scx.lib.AccountSDK;
import com.scx.lib.SDKCenter;

/**
 * Account SDK backed by PelvoBex: starts it with the app's settings and offers the exit window.
 */
public class PelvobexOverseaAccount extends AccountSDK {
	private String mAppId;
	private String mAppKey;
	private String mFacebookId;
	private String mGooglePayEncode;

	// PelvoBex answers init with 39 on success, 3 with an error message otherwise.
	private OnProcessListener initResponse = new OnProcessListener() {
		@Override
		public void finishProcess(int code, Bundle extras) {
			// The code is only logged. A failed init does not stop onCreate or the game.
			Log.d("appframe_oversea", "PelvoBex init: " + code);
		}
	};

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setFacebookId(String facebookId) {
		mFacebookId = facebookId;
	}

	public void setGooglePayEncode(String googlePayEncode) {
		mGooglePayEncode = googlePayEncode;
	}

	/**
	 * All four setters must be called before this, because the info is built from the fields now.
	 * The SDK context is the game activity, not the activity argument.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
		PelvoBexInfo info = new PelvoBexInfo();
		info.setCtx(getGameActivity());
		info.setAppId(mAppId);
		info.setAppKey(mAppKey);
		info.setFacebookId(mFacebookId);
		info.setBase64EncodedPublicKey(mGooglePayEncode);
		info.setLanguage(PelvoBex.IDS_ENGLISH);
		// The SDK screen follows the game's orientation: portrait when SDKCenter says so,
		// otherwise landscape.
		info.setScreenOrientation(SDKCenter.isPortrait()
				? PelvoBex.SCREEN_ORIENTATION_PORTRAIT : PelvoBex.SCREEN_ORIENTATION_LANDSCAPE);
		PelvoBex.getInstance().init(info, initResponse);
	}

	@Override
	public void defaultSDKExitWindow() {
		final Activity activity = getGameActivity();
		new AlertDialog.Builder(activity)
				.setMessage(ActionBroadcaster.getStringId("sdk_exit_message"))
				.setPositiveButton(ActionBroadcaster.getStringId("sdk_exit_yes"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The platform finishes before the activity closes. The No button has no
						// listener and only dismisses the dialog.
						PelvoBex.getInstance().finish(activity);
						activity.finish();
					}
				})
				.setNegativeButton(ActionBroadcaster.getStringId("sdk_exit_no"), null)
				.show();
	}
}
