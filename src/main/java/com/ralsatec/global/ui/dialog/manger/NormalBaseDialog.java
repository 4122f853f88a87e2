package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A dialog whose window takes getLayoutWidth() x getLayoutHeight(). By default the window fills
 * the screen and the layout places its box in it.
 */
public abstract class NormalBaseDialog extends BaseDialog {

    /**
     * Set while a date picker that this dialog opened has not given a date.
     */
    public AtomicBoolean dateSelectingFlag = new AtomicBoolean(false);

    public NormalBaseDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }

    @Override
    public int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
