/*
 * Sizes a dialog's window in onCreate to what its two overridable getters return, which by default
 * is the activity's full display; a subclass overriding either getter changes the window's size.
 */
package com.belneria.hierarchy.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * A plain dialog outside DialogManager, whose window takes getLayoutWidth() x
 * getLayoutHeight(); by default the screen's size.
 */
public class PopupDialog extends Dialog {
    public Context context;

    public PopupDialog(Activity activity) {
        super(activity, ResUtils.id(activity, R.style.HgThemeDialog));
        context = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The getters run here, not in the constructor, so a subclass's overrides see its own
        // fields already set.
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }

    public int getLayoutWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getLayoutHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
