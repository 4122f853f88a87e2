package ru.cydatia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The overlay over an activity's content (layout touch_listener_layout_ts). It shows every touch
 * to the TouchCollector and hands it on to the content beneath it, its sibling at index 0, so the
 * app works as without it.
 */
public class TouchListenerView extends LinearLayout {
    public static volatile TouchCollector listener;

    public TouchListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTouchEventListener(TouchCollector collector) {
        listener = collector;
    }

    public static void clearTouchEventListener() {
        listener = null;
    }

    /**
     * Takes the whole gesture, so that move and up come here too, and passes each event on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        TouchCollector collector = listener;
        if (collector != null) {
            collector.onTouchEvent(event);
        }
        View content = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getChildAt(0) : null;
        if (content != null && content != this) {
            content.dispatchTouchEvent(event);
        }
        return true;
    }
}
