package com.lanrevan.sms.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanrevan.pay.LanreVan;
import com.lanrevan.sdk.payment.UiUtils;

/** Sizes the card dialog in place of the progress dialog, and hides the keyboard when it closes. */
class CardDialogHelper {
    final Activity activity;
    final AlertDialog dialog;

    CardDialogHelper(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    void setup() {
        // The progress dialog is closed here so the card dialog takes its place.
        UiUtils.dismissProgress();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The width is 60% of the screen in landscape and 80% otherwise, so a 1080 px screen gives
        // 864 px in portrait.
        params.width = (int) ((LanreVan.getLandscape() ? 0.6D : 0.8D) * width);
        // -2 is WRAP_CONTENT, so the height follows the content.
        params.height = -2;
        dialog.getWindow().setAttributes(params);
    }

    void hideKeyboard() {
        // Only a focused view gives a window token to hide the keyboard from. Without one, nothing
        // is done.
        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
