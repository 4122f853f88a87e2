/*
 * Bridges the market SDK's generic lifecycle and event hooks to RecordSDK. init checks the
 * application's manifest meta-data for two access-key entries, stores the channel name and id from
 * the config map and sets the configured flag. Every method that forwards to RecordSDK checks that
 * flag first. onCreate passes the stored channel values and an optional cps id to RecordSDK.init.
 * Pause, resume and permission results are then forwarded, and sendEvent turns numeric event names
 * into an event_id/event_name map with per-event fields. init has to run before onCreate, because
 * onCreate reads the channel fields that init fills.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.misaza.market.flatten.core.SdkContext;
import com.misaza.market.flatten.util.LogUtil;
import com.misaza.market.flatten.util.StringUtils;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.common.CrashHandler;
import com.yingxiong.recordsdk.RecordSDK;

import java.util.HashMap;
import java.util.Map;

public class ThirdBdc extends BaseThird {
    /**
     * Starts true and is cleared by init when either access-key entry is empty or init throws.
     * Once it is false, each forwarding method only logs a warning and returns.
     */
    private boolean configured = true;
    /**
     * Read from the config map in init. It stays null if init returned early, and it is passed
     * unchanged to RecordSDK.init in onCreate.
     */
    private String channelName;
    /**
     * Read from the config map under bdc_channel_id. Like channelName, it is only set when both
     * access-key entries are present.
     */
    private String channelId;

    public ThirdBdc(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> configs) {
        try {
            // Meta-data is read from this application's own package entry. If the manifest has no
            // meta-data block, metaData is null and the resulting exception lands in the catch
            // below, which clears configured.
            ApplicationInfo applicationInfo = SdkContext.getInstance().getApplication().getPackageManager()
                    .getApplicationInfo(SdkContext.getInstance().getApplication().getPackageName(),
                            PackageManager.GET_META_DATA);
            String accesskeyID = applicationInfo.metaData.getString("bdcAccesskeyID");
            String accessKeySecret = applicationInfo.metaData.getString("bdcAccessKeySecret");
            // Both entries must be non-empty before any channel value is stored. If either is
            // missing, the fields stay null and CrashHandler is not set up.
            if (StringUtils.isEmpty(accesskeyID) || StringUtils.isEmpty(accessKeySecret)) {
                configured = false;
                LogUtil.warn("init...Not config bdc params");
                return;
            }
            // A non-String value under either key makes the cast throw, and the catch turns that
            // into configured = false.
            channelName = (String) configs.get("bdc_channel_name");
            channelId = (String) configs.get("bdc_channel_id");
            //初始化CrashHandle来捕获异常处理
            CrashHandler.getInstance().init(SdkContext.getInstance().getApplication());
        } catch (Exception e) {
            // Any failure leaves the wrapper unconfigured, so onCreate returns before calling
            // RecordSDK.init.
            e.printStackTrace();
            configured = false;
        }
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.BDC;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (!configured) {
            LogUtil.warn("onCreate...Not config bdc params");
            return;
        }
        // The cps id comes only from a saved instance state. On a fresh launch savedInstanceState
        // is null, and RecordSDK.init receives null for it.
        String cpsId = savedInstanceState != null ? savedInstanceState.getString("bdc_cps_id") : null;
        RecordSDK.getInstance().init(activity,channelName,channelId,cpsId);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        if (!configured) {
            LogUtil.warn("onPause...Not config bdc params");
            return;
        }
        // Pause and resume are forwarded without the activity, so RecordSDK only sees the call
        // order.
        RecordSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (!configured) {
            LogUtil.warn("onRequestPermissionsResult...Not config bdc params");
            return;
        }
        // Only the request code reaches RecordSDK; the permission names and grant results are not
        // passed on.
        RecordSDK.getInstance().onRequestPermissionsResult(requestCode);
    }

    @Override
    public void onRestart(Activity activity) {


    }

    @Override
    public void onResume(Activity activity) {
        if (!configured) {
            LogUtil.warn("onResume...Not config bdc params");
            return;
        }
        RecordSDK.getInstance().onResume();
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void sendEvent(String eventName, Bundle values) {
        try {
            if (!configured) {
                LogUtil.warn("sendEvent...Not config bdc params");
                return;
            }
            LogUtil.info("bdc event: " + eventName);
            // Event names must be decimal integers. A non-numeric name throws
            // NumberFormatException, which the outer catch swallows, so the event is dropped after
            // the log line above.
            int action = Integer.parseInt(eventName);
            // Only the actions listed here are reported as record actions; all others are ignored
            switch (action) {
                // 10020 and 10022 are not record actions. They update RecordSDK from a single
                // bundle string and return before any map is built.
                case 10020:
                    RecordSDK.getInstance().updataOaid(values.getString("oaid"));
                    return;
                case 10022:
                    RecordSDK.getInstance().updataAdsJson(values.getString("ad_json"));
                    return;
                case 10001:
                case 10003:
                case 10004:
                case 10005:
                case 10013:
                case 10016:
                case 10017:
                case 10018:
                case 10023:
                case 10024:
                case 10025:
                case 10026:
                case 10027:
                case 10028:
                case 10029:
                case 10030:
                case 10031:
                case 10032:
                case 10033:
                case 10034:
                    break;
                default:
                    return;
            }

            // Each action that gets past the switch matches exactly one of the if-blocks below.
            // That block sets event_id, event_name and its own fields, and a missing string field
            // defaults to "" so the key is still sent.
            Map<String,String> data = new HashMap<>();
            String event_id = "";
            String event_name = "";

            // Example: eventName "10001" gives event_id "20001" and event_name "open_game", and
            // the map holds only the common keys added at the end.
            if (action == 10001) {
                event_id = "20001";
                event_name = "open_game";
            }
            if (action == 10023) {
                event_id = "20002";
                event_name = "update_game";
                String update_id = values.getString("update_id","");
                String update_state = values.getString("update_state","");
                String duration_time = values.getString("duration_time","");
                data.put("update_id",update_id);
                data.put("update_state",update_state);
                data.put("duration_time",duration_time);
            }
            if (action == 10024) {
                event_id = "20013";
                event_name = "game_first_page";
            }
            // The three login actions share one record. The caller's login_status is sent as
            // login_state, together with the ads JSON currently held by ConfigSDK.
            if (action == 10003 || action == 10004 || action == 10005) {
                event_id = "20003";
                event_name = "sdk_login";
                String status = values.getString("login_status","");
                data.put("login_state",status);
                data.put("ads_json", ConfigSDK.instance().getAdsJson());
            }
            if (action == 10025) {
                event_id = "20014";
                event_name = "after_sdklogin_page";
            }
            if (action == 10026) {
                event_id = "20004";
                event_name = "service_state";
                String sid = values.getString("server_id", "");
                String statusServer = values.getString("server_state", "");
                data.put("sl_server_id", sid);
                data.put("service_state", statusServer);
            }
            if (action == 10027) {
                event_id = "20005";
                event_name = "wait_state";
                String id = values.getString("server_id", "");
                String waiting = values.getString("wait_status", "");
                // wait_status is remapped: "0" becomes "1" and "3" becomes "2". Any other value,
                // for example "1", is sent as given.
                if (waiting.equals("0")) {
                    waiting = "1";
                } else if (waiting.equals("3")) {
                    waiting = "2";
                }
                data.put("sl_server_id", id);
                data.put("waiting_state", waiting);
            }
            if (action == 10013) {
                event_id = "20006";
                event_name = "creat_role";
                String create_role_state = values.getString("create_new_role_status","");
                // The else-if keeps the remap to a single step: "1" becomes "2" and "2" becomes
                // "3". With two separate ifs, a "1" would end up as "3".
                if (create_role_state.equals("1")) {
                    create_role_state = "2";
                } else if (create_role_state.equals("2")) {
                    create_role_state = "3";
                }
                data.put("creat_role_state",create_role_state);
                data.put("creat_fail_reason",values.getString("fail_reason",""));
            }
            if (action == 10029) {
                event_id = "20007";
                event_name = "role_login";
                String login_status = values.getString("role_login_status","");
                String fail_reason = values.getString("fail_reason","");
                data.put("role_login_state", login_status);
                data.put("role_login_reason", fail_reason);
                data.put("ads_json", ConfigSDK.instance().getAdsJson());
            }
            if (action == 10028) {
                event_id = "20008";
                event_name = "enter_game";
                data.put("role_name", values.getString("role_name",""));
                // Bundle.getInt returns 0 when role_level is absent or not stored as an int, so
                // the field is then "0".
                data.put("role_level",String.valueOf(values.getInt("role_level")));
                data.put("vip_level",values.getString("vip_level",""));
                data.put("phy_balance",values.getString("phy_balance",""));
                data.put("currency_info",values.getString("currency_info",""));
            }
            if (action == 10030) {
                event_id = "20009";
                event_name = "into_game";
                data.put("duration_time",values.getString("duration_time",""));
            }
            if (action == 10031) {
                event_id = "20010";
                event_name = "award_button_click";
                data.put("taskid",values.getString("task_id",""));
                // The bundle keys differ from the sent keys here (task_id becomes taskid), and
                // task_state defaults to "1" rather than "".
                data.put("get_award_state",values.getString("task_state","1"));
            }
            if (action == 10032) {
                event_id = "20011";
                event_name = "create_order";
                data.put("product_id",values.getString("goods_id",""));
                data.put("product_type",values.getString("goods_type",""));
                data.put("order_create_time",values.getString("order_create_time",""));
                data.put("game_order_id",values.getString("game_order_id",""));
            }
            if (action == 10033) {
                event_id = "20012";
                event_name = "user_guide";
                data.put("guide_id",values.getString("guide_id",""));
                data.put("guide_num",values.getString("guide_num",""));
            }
            if (action == 10034) {
                event_id = "20020";
                event_name = "page_do";
                data.put("leave_page_id",values.getString("leave_page_id",""));
                data.put("arrive_page_id",values.getString("arrive_page_id",""));
                data.put("leave_page_name",values.getString("leave_page_name",""));
                data.put("arrive_page_name",values.getString("arrive_page_name",""));
                data.put("operate_way",values.getString("operate_way",""));
            }

            // The three ad-page actions share event_id 20021 and differ in event_name. Only the
            // close action adds duration_time, which it takes from ad_duration_time.
            if (action == 10017 || action == 10018 || action == 10016) {
                event_id = "20021";
                if (action == 10017) {
                    event_name = "ads_page_open";
                } else if (action == 10018) {
                    event_name = "ads_page_close";
                    data.put("duration_time", values.getString("ad_duration_time", ""));
                } else {
                    event_name = "ads_page_click";
                }
                data.put("role_level",String.valueOf(values.getInt("role_level")));
                data.put("vip_level",values.getString("vip_level",""));
                data.put("position_id",values.getString("ad_position_id",""));
                data.put("content_id",values.getString("ad_content_id",""));
            }

            // The common keys are added after the action-specific ones. A key set above would be
            // overwritten, but no block above uses any of these six names.
            data.put("event_id",event_id);
            data.put("event_name",event_name);
            data.put("server_id","server_id");
            data.put("user_id","user_id");
            data.put("role_key","role_id");
            data.put("role_id","role_id");
            // The whole map goes to RecordSDK in one call. Any exception from building or sending
            // it is printed and swallowed, so the caller gets no error.
            RecordSDK.getInstance().toRecordAction(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload does nothing, so events sent with a sum value are not recorded through
     * RecordSDK.
     */
    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle values) {

    }
}
