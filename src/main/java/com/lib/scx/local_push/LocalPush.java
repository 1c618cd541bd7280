package com.lib.scx.local_push;

import com.scx.lib.BaseSDK;

/**
 * The game's push SDK (local notifications); it has nothing to do on the activity's events.
 */
public class LocalPush extends BaseSDK {
}
