/*
 * A text view for one password rule. Its three show methods set the text colour and the passed
 * flag, and only showPassed sets that flag to true. A new view starts in the neutral state.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * One password rule and its state: neutral, passed or failed, told apart by the text colour.
 */
public class PwdRegView extends TextView {
    private boolean passed;

    public PwdRegView(Context context) {
        this(context, null);
    }

    public PwdRegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showNormal();
    }

    public boolean isPassed() {
        return passed;
    }

    public void showNormal() {
        show(false, R.color.hg_sdk_pwd_rule_normal_color);
    }

    public void showPassed() {
        show(true, R.color.hg_sdk_pwd_rule_passed_color);
    }

    public void showFailed() {
        show(false, R.color.hg_sdk_pwd_rule_failed_color);
    }

    /**
     * The colour id goes through ResUtils.id so that it resolves in the running package. A failed
     * rule and a neutral one both read as not passed.
     */
    private void show(boolean passed, int colorResId) {
        this.passed = passed;
        setTextColor(getContext().getColor(ResUtils.id(getContext(), colorResId)));
    }
}
