/*
 * A text view that also works as a horizontal progress bar. It paints a red fill behind its text,
 * with a width that follows progress / maxProgress. setProgress picks the view background: solid
 * red when there is no progress (-1) or progress is full, grey track otherwise. onDraw then paints
 * the fill over that track before the text is drawn.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatec.utils.DisplayUtils;

public class ProgressTextView extends TextView {

    /**
     * 头部是圆角的进度
     */
    private GradientDrawable fillRounded;
    /**
     * 非头部是圆角的进度
     */
    private GradientDrawable fillStart;
    /**
     * 完成下载的背景
     */
    private GradientDrawable completeBackground;
    /**
     * 没有下载的父背景
     */
    private GradientDrawable trackBackground;
    /**
     * 圆角
     */
    private float cornerRadius = 0;
    /**
     * 进度
     */
    private int progress = -1;
    /**
     * 最大进度
     */
    private int maxProgress = 100;

    public ProgressTextView(Context context) {
        super(context);
        initDrawables(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    /**
     * 初始化drawable
     * @param context context
     */
    private void initDrawables(Context context) {
        trackBackground = new GradientDrawable();
        fillRounded = new GradientDrawable();
        fillStart = new GradientDrawable();
        completeBackground = new GradientDrawable();
        //灰色
        trackBackground.setColor(Color.parseColor("#b7b7b7"));
        //红色
        fillRounded.setColor(Color.parseColor("#e64b5c"));
        fillStart.setColor(Color.parseColor("#e64b5c"));
        completeBackground.setColor(Color.parseColor("#e64b5c"));
        cornerRadius = DisplayUtils.dpToPx(getContext(), 4.0F);
        completeBackground.setCornerRadius(cornerRadius);
        trackBackground.setCornerRadius(cornerRadius);
        fillRounded.setCornerRadius(cornerRadius);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the left end of this fill is rounded and its right edge is square.
        fillStart.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,
                0, 0,
                0, 0,
                cornerRadius, cornerRadius
        });
        // With progress still -1, the view starts on the solid red background.
        setBackground(completeBackground);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //下载了才绘制
        if (progress > 0 && progress < maxProgress) {
            float progressWidth = (getMeasuredWidth() * ((float) progress / maxProgress));
            // Clamps the fill to at least two corner radii so the rounded ends never overlap.
            // Example: width 300, radius 12, progress 1 of 100 gives 3, raised to 24.
            if (progressWidth < cornerRadius * 2){
                progressWidth = cornerRadius * 2;
            }
            // Switches to the fully rounded fill once the square right edge would come within one
            // radius of the track's rounded end. Example: width 300, radius 12, progress 97 gives
            // 291, and 9 ≤ 12 selects fillRounded; at 50, 150 > 12 keeps fillStart.
            if (getMeasuredWidth() - progressWidth <= cornerRadius) {
                fillRounded.setBounds(0, 0, (int) progressWidth, getMeasuredHeight());
                fillRounded.draw(canvas);
            } else {
                fillStart.setBounds(0, 0, (int) progressWidth, getMeasuredHeight());
                fillStart.draw(canvas);
            }
        }
        // Calling super last draws the text on top of the fill.
        super.onDraw(canvas);
    }

    /**
     * 设置最大进度
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // Does not update the background, so call this before setProgress, which is where the
        // background is chosen.
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度设置背景
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setBackground(progress == maxProgress || progress == -1 ? completeBackground : trackBackground);
    }
}
