/*
 * Stand-in for the Unity engine's UnityPlayer (Unity's own classes ship with the game, not here).
 * It holds the game's current activity and keeps each UnitySendMessage call, so that a run can
 * show what the game received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "gameObject.method: message", in the order sent. */
    public static final List<String> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (sentMessages) {
            sentMessages.add(gameObject + "." + methodName + ": " + message);
        }
    }
}
