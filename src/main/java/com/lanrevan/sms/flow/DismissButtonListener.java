package com.lanrevan.sms.flow;

import android.app.AlertDialog;
import android.view.View;

/**
 * Its only effect is to close the dialog. No result is sent.
 */
class DismissButtonListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissButtonListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
