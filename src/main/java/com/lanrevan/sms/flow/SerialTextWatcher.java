package com.lanrevan.sms.flow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** Moves the focus on to the next view once a four-character group is filled. */
class SerialTextWatcher implements TextWatcher {
    static final int GROUP_LENGTH = 4;
    final View next;

    SerialTextWatcher(EditText current, View next, Context context) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * This runs after every edit. Once the group holds four or more characters, each further
     * change moves the focus to next again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= GROUP_LENGTH) {
            next.requestFocus();
        }
    }
}
