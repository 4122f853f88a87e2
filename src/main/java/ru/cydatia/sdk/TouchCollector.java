/*
 * Buffers touch events and reports them grouped by action. start registers this collector with
 * TouchListenerView, which calls onTouchEvent. Each event is converted to a TouchRecord, kept in a
 * BoundedQueue, and an "up" also notifies SessionTracker. collectTracking drains the queue, so
 * each record is reported once, then splits the records into down, move and up arrays.
 */
package ru.cydatia.sdk;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belneria.hierarchy.fingerprint.BoundedQueue;
import com.belneria.hierarchy.fingerprint.TouchRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchCollector extends BaseCollector {

    @NonNull
    public final BoundedQueue<TouchRecord> events = new BoundedQueue<>();

    public TouchCollector(Context context) {
        super(Cybertonica.Type.TOUCH_EVENT, context);
    }

    @Nullable
    @Override
    public JSONObject collectTracking() throws JSONException {
        // Draining empties the queue, so touches arriving after this point go into the next
        // report.
        ArrayList<TouchRecord> siftEvent = events.drainAll();

        JSONArray downEvents = new JSONArray();
        JSONArray moveEvents = new JSONArray();
        JSONArray upEvents = new JSONArray();

        // Records keep their drained order within each array; any action other than down, move or
        // up is left out.
        for (TouchRecord event : siftEvent){
            String action = event.getAction();
            if (action.equals("down")){
                downEvents.put(event.toJson());
            }
            if (action.equals("move")){
                moveEvents.put(event.toJson());
            }
            if (action.equals("up")){
                upEvents.put(event.toJson());
            }
        }
        // All three keys are always present, with empty arrays when no touches were recorded.
        JSONObject touches = new JSONObject();
        touches.put("down", downEvents);
        touches.put("move", moveEvents);
        touches.put("up", upEvents);
        return touches;
    }

    @Override
    public void start() {
        TouchListenerView.setTouchEventListener(this);
    }

    @Override
    public void stop() {
        TouchListenerView.clearTouchEventListener();
    }

    public void onTouchEvent(@Nullable MotionEvent motionEvent){
        if (motionEvent == null) {
            return;
        }
        TouchRecord event = TouchRecord.from(motionEvent);
        // A null from TouchRecord.from means the event is skipped entirely.
        if (event == null){
            return;
        }
        events.offerEvicting(event);
        // Only the end of a gesture notifies the session tracker, not each down or move.
        if (event.getAction().equals("up")){
            SessionTracker.getInstance().onTouchUp();
        }
    }
}
