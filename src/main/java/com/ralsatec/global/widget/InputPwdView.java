/*
 * An EditText that hides its text as a password and passes the whole text to one listener after
 * each edit. The listener can be set or replaced at any time, and edits made while it is null go
 * unheard.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password input that reports its text to its listener on every change.
 */
public class InputPwdView extends EditText {

    public interface OnInputListener {
        void onInput(String text);
    }

    private OnInputListener inputListener;

    public InputPwdView(Context context) {
        this(context, null);
    }

    public InputPwdView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read at each change, so a listener set later takes effect from the
                // next edit. It gets the full current text, not just the changed part.
                if (inputListener != null) {
                    inputListener.onInput(s.toString());
                }
            }
        });
    }

    public void setHintTxt(String hint) {
        setHint(hint);
    }

    public void setInputListener(OnInputListener listener) {
        inputListener = listener;
    }
}
