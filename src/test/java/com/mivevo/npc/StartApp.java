package com.mivevo.npc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The app's start, as a device runs it: the stand-in server, App, then UnityPlayerActivity through
 * create, start and resume, and back through pause, stop and destroy. The log goes to standard out.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.start();
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayerActivity activity = controller.get();
        System.out.println("content view: " + activity.findViewById(android.R.id.content)
                .getClass().getSimpleName() + " > " + activity.mUnityPlayer.getClass().getName()
                + ", attached " + activity.mUnityPlayer.isAttachedToWindow());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity destroyed: " + activity.isDestroyed());
    }
}
