/*
 * Watches one EditText. Only when that field's resource id is payEdit and the new text is longer
 * than 30 characters does it replace the text with what PayManager.extractBluecoinsNo pulls from
 * it. The before and after callbacks do nothing.
 */
package com.lanrevan.sms.flow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanrevan.sdk.payment.UiUtils;

class InputLengthWatcher implements TextWatcher {
    EditText editText;
    Context context;

    public InputLengthWatcher(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText != null) {
            if (editText.getId() == UiUtils.getResId(context, "id",
                    "payEdit")) {
                if (s.length() > 30) {
                    // setText calls back into this watcher, so the replacement goes through the
                    // same length test again.
                    editText.setText(PayManager.extractBluecoinsNo(s.toString()));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
