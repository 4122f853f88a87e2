/*
 * Keeps the end compound drawable in step with focus and text. The text watcher and focus changes
 * both call updateDeleteIcon, which puts the icon in the end slot only while the field is focused
 * and non-empty, and keeps the other three slots as they were. A touch released over the icon's
 * strip clears the text, and that change fires the watcher again, which removes the icon.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * An input that shows a delete icon at its end while it has focus and text; a tap on the icon
 * clears the text.
 */
public class EditTextWithDel extends EditText {
    private Drawable deleteIcon;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        deleteIcon = context.getDrawable(ResUtils.id(context, R.drawable.hg_dl_del_default));
        // setCompoundDrawables draws a drawable at the bounds it already has, so the icon needs
        // bounds here: 20 dp square, e.g. 60 px at density 3.0.
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        deleteIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the end slot, so taps count only while the icon shows. The hit strip runs
        // from width minus right padding minus icon width to the edge: width 600, padding 30, icon
        // 60 gives x ≥ 510.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            setText("");
            // Consuming the up event keeps the normal click handling from running for this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateDeleteIcon() {
        if (deleteIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], hasFocus() && length() > 0 ? deleteIcon : null, drawables[3]);
    }
}
