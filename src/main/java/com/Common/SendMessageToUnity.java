/*
 * Packs SDK results into small JSON objects and passes them to the Unity side. Game and data
 * events go to UnityPlayerActivity.PushEventMessage as one JSON string. Attribution data is sent
 * by UnitySendMessage to the ReceiveAfAttribution method of the _NativeManager_ GameObject. Errors
 * are printed and dropped, so callers get no report of failure.
 */
package com.Common;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageToUnity {

    public static void PutGameContent(String managerType, String gameSDKType, String SDKReturnType, String content)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ManagerType", managerType);
            jsonObject.put("GameSDKType", gameSDKType);
            jsonObject.put("SDKReturnType", SDKReturnType);
            jsonObject.put("Content", content);
            UnityPlayerActivity.PushEventMessage(jsonObject.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as PutGameContent, but with DataSDKType and DataSDKReturnType keys, and only
     * JSONException is caught.
     */
    public static void PutDataContent(String managerType, String dataSDKType, String dataSDKReturnType, String content){
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ManagerType",managerType);
            jsonObject.put("DataSDKType",dataSDKType);
            jsonObject.put("DataSDKReturnType",dataSDKReturnType);
            jsonObject.put("Content",content);
            UnityPlayerActivity.PushEventMessage(jsonObject.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void PutAfData(String msgType,String msg){
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType",msgType);
            jsonObject.put("msg",msg);
            // UnitySendMessage finds its target GameObject by name, so the scene needs one called
            // _NativeManager_ that has this method.
            UnityPlayer.UnitySendMessage("_NativeManager_", "ReceiveAfAttribution", jsonObject.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
