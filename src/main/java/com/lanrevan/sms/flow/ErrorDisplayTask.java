package com.lanrevan.sms.flow;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanrevan.data.Messages;

/** Shows a message dialog on the UI thread. */
class ErrorDisplayTask implements Runnable {
    final Activity activity;
    final String title;
    final String content;

    ErrorDisplayTask(Activity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        // This must run on the UI thread. OK only closes the dialog, and no callback follows.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(Messages.get((byte) 0), null).show();
    }
}
