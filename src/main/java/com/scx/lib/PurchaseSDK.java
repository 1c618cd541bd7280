package com.scx.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The purchase SDK; SDKCenter keeps one as the default and sets the game user before each
 * purchase.
 */
public abstract class PurchaseSDK extends BaseSDK {
	private static final String TAG = "PurchaseSDK";
	/** The game's own server, which hands out the order ids. */
	static final String GAME_URL = System.getProperty("npc.game.url", "http://127.0.0.1:18490/game");

	protected String mGameUserId;
	protected String mGameUserServer;
	String mRoleLv;
	/** The order id the game server gave for the latest purchase. */
	protected volatile String mCpOrder;

	public abstract void startPurchase();

	public String getRoleLv() {
		return mRoleLv;
	}

	/** Asks the game server for this purchase's order id on a background thread and keeps it. */
	protected void getCpOrder(final String userId, final String server, final String extras, final String channel) {
		// Cleared first so a purchase never sees the previous order id; it stays null if the
		// request fails. It is written on the worker thread, hence volatile.
		mCpOrder = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// GAME_URL is read once at class load from the npc.game.url system property,
					// with a built-in default otherwise.
					HttpURLConnection conn = (HttpURLConnection) new URL(GAME_URL + "/order").openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// A null argument makes encode throw. The exception is caught below and no
					// order id is kept.
					String body = "user_id=" + URLEncoder.encode(userId, "UTF-8")
							+ "&server=" + URLEncoder.encode(server, "UTF-8")
							+ "&extras=" + URLEncoder.encode(extras, "UTF-8")
							+ "&channel=" + URLEncoder.encode(channel, "UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body.getBytes("UTF-8"));
					}
					JSONObject json;
					// An error status makes getInputStream throw, which also ends without an order
					// id.
					try (InputStream in = conn.getInputStream()) {
						json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					}
					// Only result 1 counts. If order_id is then missing, getString throws and the
					// exception is caught below.
					if (json.optInt("result") == 1) {
						mCpOrder = json.getString("order_id");
					} else {
						Log.w(TAG, "no cp order: " + json.optString("desc"));
					}
				} catch (Exception e) {
					Log.w(TAG, "no cp order: " + e);
				}
			}
		}).start();
	}

	/** Tells the game that the purchase screen has finished. */
	public void notifyPurchaseFinish(String message) {
		// Goes to the Unity object SDKCenter, method OnPurchaseFinish; both names must match the
		// game scene.
		UnityPlayer.UnitySendMessage("SDKCenter", "OnPurchaseFinish", message);
	}
}
