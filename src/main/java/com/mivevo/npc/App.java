package com.mivevo.npc;

import android.app.Application;
import android.content.res.Configuration;

import com.pelvobex.southeastasia.sdk.PelvoBex;

/**
 * Application entry point that starts the PelvoBex SDK before any activity runs.
 */
public class App extends Application {
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Sets the SDK language again after every configuration change, such as a locale switch.
		PelvoBex.getInstance().setLanguage(getApplicationContext(), PelvoBex.IDS_ENGLISH);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PelvoBex.getInstance().initFaceinApplication(this,this, getString(R.string.npc_facebook_id));
	}

}
