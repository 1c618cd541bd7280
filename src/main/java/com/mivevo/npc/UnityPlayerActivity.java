/*
 * Hosts the Unity player as the game's main activity and wires the platform SDKs into it. onCreate
 * initialises LibMain, registers the account, purchase, analysis and push SDKs with SDKCenter, and
 * then calls LibMain.onCreate. Only after that does it create the UnityPlayer as the content view.
 * Lifecycle callbacks are forwarded to the player and to LibMain, while activity results and focus
 * changes also go to SDKCenter. Key, touch and generic motion events are injected into the player.
 */
package com.mivevo.npc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.lib.scx.local_push.LocalPush;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAccount;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAnalysis;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaPurchase;
import com.lib.sdk.appsflyer.Appsflyer;
import com.lib.sdk.key_data.KeyData;
import com.scx.lib.LibMain;
import com.scx.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// LibMain is initialised before any SDK is registered with SDKCenter.
		LibMain.initForUnity(savedInstanceState,this);

		SDKCenter.setIsPortrait(true);

		// Each SDK is registered only when SDKCenter.hasThisSDK reports none under that class
		// name, so an SDK already present is not added again.
		if (!SDKCenter.hasThisSDK(PelvobexOverseaAccount.class.getName())) {
			PelvobexOverseaAccount accountSdk = new PelvobexOverseaAccount();
			accountSdk.setChannelId(getString(R.string.npc_game_key));
			accountSdk.setChannelName(getString(R.string.npc_channel_name));
			accountSdk.setAppId(getString(R.string.npc_app_id));
			accountSdk.setAppKey(getString(R.string.npc_app_key));
			accountSdk.setFacebookId(getString(R.string.npc_facebook_id));
			accountSdk.setGooglePayEncode(getString(R.string.npc_google_endcode_id));
			SDKCenter.setDefaultAccountSDK(accountSdk);
		}
		if (!SDKCenter.hasThisSDK(PelvobexOverseaPurchase.class.getName())) {
			PelvobexOverseaPurchase purchaseSdk = new PelvobexOverseaPurchase();
			SDKCenter.setDefaultPurchaseSDK(purchaseSdk);
		}
		if (!SDKCenter.hasThisSDK(PelvobexOverseaAnalysis.class.getName())) {
			PelvobexOverseaAnalysis analysisSdk = new PelvobexOverseaAnalysis();
			SDKCenter.addGameAnalysisSDK(analysisSdk);
		}
		// The key-data and AppsFlyer SDKs join the same analysis list as the PelvoBex analysis
		// SDK, while account, purchase and push each get a single default.
		if (!SDKCenter.hasThisSDK(KeyData.class.getName())) {
			KeyData keydataSDK = new KeyData();
			keydataSDK.setAppId(getString(R.string.npc_app_id));
			keydataSDK.setAppKey(getString(R.string.npc_app_key));
			keydataSDK.setChannelName(getString(R.string.npc_keydata_chan_id));
			keydataSDK.setDebugMode(false);
			SDKCenter.addGameAnalysisSDK(keydataSDK);
		}
		if (!SDKCenter.hasThisSDK(Appsflyer.class.getName())){
			Appsflyer appsflyerSdk = new Appsflyer();
			appsflyerSdk.initAppsflyer(getApplication(),getString(R.string.npc_appsflyer_id));
			SDKCenter.addGameAnalysisSDK(appsflyerSdk);
		}
		if (!SDKCenter.hasThisSDK(LocalPush.class.getName())){
			LocalPush localSdk = new LocalPush();
			SDKCenter.setDefaultPushSDK(localSdk);
		}
		// LibMain.onCreate runs only after all registrations above.
		LibMain.onCreate(savedInstanceState,this);




		getWindow().setFormat(PixelFormat.RGBX_8888);

		// The player fills the whole content view and takes focus so that input reaches it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy ()
	{
		// The player is shut down before the activity's own teardown and before LibMain's.
		mUnityPlayer.quit();
		super.onDestroy();
		LibMain.onDestroy(this);
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
		LibMain.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
		LibMain.onResume(this);
    }

	@Override
	protected void onStart() {
		super.onStart();
		LibMain.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LibMain.onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LibMain.onStop(this);
	}

	@Override
	public void finish() {
		super.finish();
		LibMain.finish(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LibMain.onNewIntent(intent);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also handed to SDKCenter together with this activity.
        SDKCenter.onActivityResult(requestCode, resultCode, data,this);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);

		// Focus changes go to the player first, then to SDKCenter.
		SDKCenter.onWindowFocusChanged(hasFocus,this);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events go straight to the player; other key events take the normal
        // path to onKeyDown and onKeyUp, which inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
       return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back opens the account SDK's exit window, and the key is still passed to the player.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		SDKCenter.account().defaultSDKExitWindow();
    	}
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

}
