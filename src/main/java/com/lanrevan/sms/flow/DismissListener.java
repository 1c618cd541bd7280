package com.lanrevan.sms.flow;

import android.content.DialogInterface;

/**
 * This runs on every dismiss, by button or by code, so the keyboard hides whichever way the card
 * dialog closes.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final CardDialogHelper helper;

    DismissListener(CardDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.hideKeyboard();
    }
}
