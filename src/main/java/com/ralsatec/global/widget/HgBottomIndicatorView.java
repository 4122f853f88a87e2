/*
 * setStep stores the step and the count and asks for a redraw. onDraw splits the view's width into
 * totalStep equal bars with 4 dp gaps between them and colours each bar by whether its index is
 * below currentStep. Both colours are looked up again on each draw through ResUtils.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

/**
 * The steps of a flow as a row of bars; the bars up to the current step are highlighted.
 */
public class HgBottomIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;
    private int totalStep;

    public HgBottomIndicatorView(Context context) {
        this(context, null);
    }

    public HgBottomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(int current, int total) {
        currentStep = current;
        totalStep = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This guard also keeps the width division below from dividing by zero or by a negative
        // count.
        if (totalStep <= 0) {
            return;
        }
        Context context = getContext();
        int done = context.getColor(ResUtils.id(context, R.color.hg_sdk_dialog_button_normal_color_v2));
        int todo = context.getColor(ResUtils.id(context, R.color.hg_sdk_dialog_login_button_unclick_color_v2));
        float gap = 4 * context.getResources().getDisplayMetrics().density;
        // With a width of 300 px, density 2 (gap 8) and 3 steps: (300 - 16) / 3 ≈ 94.67 px per
        // bar. The bars start at 0, 102.67 and 205.33, and the last one ends at 300.
        float width = (getWidth() - gap * (totalStep - 1)) / totalStep;
        for (int i = 0; i < totalStep; i++) {
            // currentStep 2 highlights bars 0 and 1, 0 highlights none, and any value of totalStep
            // or more highlights all of them.
            paint.setColor(i < currentStep ? done : todo);
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }
}
