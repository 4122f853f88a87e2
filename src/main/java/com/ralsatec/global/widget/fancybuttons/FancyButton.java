package com.ralsatec.global.widget.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button with a background colour for each state: the one of setBackgroundColor while
 * enabled, the one of setDisableBackgroundColor while disabled.
 */
public class FancyButton extends TextView {
    private Integer backgroundColor;
    private Integer disableBackgroundColor;

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setDisableBackgroundColor(int color) {
        disableBackgroundColor = color;
        applyBackground();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyBackground();
    }

    private void applyBackground() {
        Integer color = isEnabled() ? backgroundColor : disableBackgroundColor;
        if (color != null) {
            super.setBackgroundColor(color);
        }
    }
}
