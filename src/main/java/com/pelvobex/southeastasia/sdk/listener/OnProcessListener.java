package com.pelvobex.southeastasia.sdk.listener;

import android.os.Bundle;

/**
 * Answer of a PelvoBex call: a result code and its extras.
 */
public interface OnProcessListener {
    /**
     * When this comes through PelvoBexProcessReceiver, code is -1 if the broadcast carried none,
     * and extras may be null.
     */
    void finishProcess(int code, Bundle extras);
}
