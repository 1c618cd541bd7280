/*
 * Click handler for the phone-confirmation dialog's button. It turns the button off, plays the
 * shared click sound, and starts a verify thread with the trimmed text from the input field.
 */
package com.lanrevan.sms.flow;

import android.view.View;
import android.widget.EditText;

class ConfirmClickListener implements View.OnClickListener {
    final DialogTask owner;
    final EditText input;


    ConfirmClickListener(DialogTask dialogTask, EditText inputEdittext) {
        owner = dialogTask;
        input = inputEdittext;
    }

    @Override
    public void onClick(View view) {
        owner.handler.button.setClickable(false);
        DcbPayHandler.clickSound.start();
        owner.handler.runVerifyThread(owner.order, input.getText().toString()
                .trim());
    }

}
