package com.pelvobex.southeastasia.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's menu service; MenuServiceHelper.stopMenuService stops it.
 */
public class PelvoBexMenuService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only as a started service.
        return null;
    }
}
