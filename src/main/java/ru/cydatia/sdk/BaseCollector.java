package ru.cydatia.sdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belneria.hierarchy.fingerprint.SendMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for all collectors. Subclasses override only the hooks they need; every default here is a
 * no-op or returns null.
 */
public class BaseCollector {

    @NonNull
    public final Cybertonica.Type type;
    @NonNull
    public final Context context;

    public BaseCollector(@NonNull Cybertonica.Type type, @NonNull Context context){
        this.context = context;
        this.type = type;
    }

    public void start(){}

    public void stop(){}

    /**
     * Only FINGERPRINT and TRACKING reach a hook; any other mode returns null without calling
     * either.
     */
    @Nullable
    public Object collect(@NonNull SendMode mode) throws JSONException {
        if (mode == SendMode.FINGERPRINT){
            return collectFingerprint();
        }
        if (mode == SendMode.TRACKING){
            return collectTracking();
        }
        return null;
    }

    /**
     * This method may be overridden by specific collectors that should provide a data for
     * fingerprint construction. The base implementation just do nothing.
     */
    @Nullable
    public Object collectFingerprint() throws JSONException {
        return null;
    }

    /**
     * This method may be overridden by specific collectors that should provide a data for tracking
     * data construction. The base implementation just do nothing.
     */
    @Nullable
    public JSONObject collectTracking() throws JSONException {
        return null;
    }

    /**
     * Receives app visibility changes; the default ignores them.
     */
    public void onVisibilityChanged(@NonNull AppStateHolder.AppState state){
    }

    public final Context getContext(){
        return context;
    }

    public void onActivityCreated(@NonNull Activity activity) throws Exception { }

    public void onActivityResumed(Activity activity) throws Exception {

    }

    public void onActivityPaused(Activity activity) throws Exception {

    }
}
