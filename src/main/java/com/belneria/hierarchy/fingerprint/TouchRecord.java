/*
 * Turns a touch event into a record of one pointer and writes it as JSON. from maps the event's
 * masked action to one of three names and reads the acting pointer's position and pressure. The
 * constructor stamps the current wall-clock time, so the time is when the record is made, not the
 * event's own time. toJson writes that time as it is and rounds the three floats to three
 * decimals.
 */
package com.belneria.hierarchy.fingerprint;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One touch: its action ("down", "move" or "up"), wall-clock time, position in pixels and
 * pressure.
 */
public class TouchRecord {
    public final String action;
    public final long timestampMs;
    public final float x;
    public final float y;
    public final float pressure;

    public TouchRecord(String action, float x, float y, float pressure) {
        this.action = action;
        this.timestampMs = System.currentTimeMillis();
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    /**
     * Null for actions other than down, move and up (e.g. cancel); other pointers count as their
     * own down and up.
     */
    @Nullable
    public static TouchRecord from(@NonNull MotionEvent event) {
        String action;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                action = "down";
                break;
            case MotionEvent.ACTION_MOVE:
                action = "move";
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                action = "up";
                break;
            default:
                return null;
        }
        // For a move the action index is 0, so the first pointer's values are taken.
        int index = event.getActionIndex();
        return new TouchRecord(action, event.getX(index), event.getY(index), event.getPressure(index));
    }

    public String getAction() {
        return action;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("t", timestampMs)
                .put("x", MathUtils.roundFloat(x))
                .put("y", MathUtils.roundFloat(y))
                .put("p", MathUtils.roundFloat(pressure));
    }
}
