/*
 * Hosts the SDK's login, account-center, payment and related screens in one activity, picking the
 * screen from the integer "type" extra that onCreate reads. The static starters put the type and
 * any "third", "params", "data", "isOut" or "cpUid" extras into an Intent and start it on the main
 * thread, posting through a Handler when called from another thread. The chosen type lives in
 * loginType, which dialogs can overwrite through an updateTypeListener, and onDestroy switches on
 * its final value to report the login, bind or close result. Lifecycle and result callbacks are
 * forwarded in turn to DialogManager, ThirdController and LayoutLauncher.
 */
package com.ralsatec.global;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.belneria.hierarchy.config.SdkConfigProvider;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.belneria.hierarchy.login.AutoLoginManager;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login2.ActivitySetup;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.tracking.EventTracker;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.LoginSucceedTip;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.XsollaIndexDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.ui.dialog.newui.AccountCenterSUIDPwdDialog;
import com.ralsatec.global.ui.layout.PayIndexLayout;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

public class HgActivity extends BaseActivity {

    public static boolean isFinishingFromLogin = false;
    /**
     * Starts as the "type" extra, or -1 when it is missing. autoLoginOrShowLogin resets it to 0,
     * and any dialog that reports a numeric string through updateTypeListener replaces it.
     * onDestroy switches on whatever value it holds last, so changing it changes which result
     * callback fires.
     */
    public int loginType;

    /**
     * Used by showAccountCenter when there is no login result, so the account center falls back to
     * the login path and loginType becomes 0.
     */
    public static void invokeLoginFlow(HgActivity activity) {
        activity.autoLoginOrShowLogin();
    }

    /**
     * Types 10 and 6 count a session with countSession before launching.
     */
    public static void startActivityWithType(final Context context, final int type) {
        // countSession runs on the caller's thread, before the launch, which may itself be posted
        // to the main looper.
        if (type == 10 || type == 6) {
            DataAnalyzeUtils.countSession(context, false);
        }
        startActivityWithData(context, type, null);
    }

    public static void startActivityWithThird(final Context context, final int type, final int third) {
        // Only type 5 counts a session here. onCreate reads "third" back for types 3, 4, 5, 15, 17
        // and 18, with 0 when it is absent.
        if (type == 5) {
            DataAnalyzeUtils.countSession(context, false);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("third", third);
                context.startActivity(intent);
            }
        };
        // Comparing loopers detects the main thread. On the main thread startActivity runs at
        // once; on any other thread it is posted to the context's main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * The varargs are stored as a String array extra. onCreate hands them to quickLogin for type
     * 15 or loginWithCredentials for type 17. A call with no varargs stores an empty array.
     */
    public static void startActivityWithParams(final Context context, final int type, final int third,final String... params) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("third", third);
                intent.putExtra("params", params);
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    public static void startActivityWithData(final Context context, final int type, final Parcelable data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                // "data" is only added when non-null, so getParcelableExtra in onCreate returns
                // null otherwise. Types 1, 2, 11 and 12 pass it on.
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * @param type 类型
     * @param data parcelable 数据
     * @param cpUid cpUID
     */
    public static void startActivityWithOutAndUid(final Context context, final int type, final Parcelable data, final String cpUid,final boolean isOut) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                // isOut and cpUid are put even when cpUid is null. Type 12 in onCreate reads both
                // back for XsollaIndexDialog, with false as the default for isOut.
                intent.putExtra("isOut", isOut);
                intent.putExtra("cpUid", cpUid);
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    public final void showAccountCancellatingTip() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserInfo loginResult = Global.getInstance().getLoginResult();
                // With no login result the activity only finishes. onDestroy then finds loginType
                // 16, which matches no case, unless a listener has changed it.
                if (loginResult == null) {
                    finish();
                    return;
                }
                // Only when forced email binding is on and the user's mailBind is 0 does
                // binding run first, with the cancellation tip as the next step.
                boolean isForceType = Global.getInstance().isForceBindEmail() && loginResult.getMailBind() == 0;
                DialogManager.Params<String, Object> params = DialogManager.newParams();
                if (isForceType) {
                    params.put(ConfigKeys.KEY_STEP, ConfigKeys.STEP_BIND_EMAIL);
                    params.put(ConfigKeys.KEY_NEXT_STEP, ConfigKeys.STEP_CANCELLATING_TIP);
                } else {
                    params.put(ConfigKeys.KEY_STEP, ConfigKeys.STEP_CANCELLATING_TIP);
                }
                // Lets the dialog overwrite loginType with a numeric string; a string that fails
                // to parse leaves the old value. "type" is read when the params are built, so
                // later updates do not reach this dialog.
                params.put("updateTypeListener", new IResultListener() {
                            @Override
                            public void onRet(String type) {
                                try {
                                    loginType = Integer.parseInt(type);
                                } catch (Throwable ignore) { }
                            }
                          })
                      .put("type", loginType);
                DialogManager.showDialog(HgActivity.this, AccountCancellatingTipDialog.class, params);
            }
        });
    }

    public final void autoLoginOrShowLogin() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 makes onDestroy take the login-result branch, even when this was
                // reached from account center type 1 or 11.
                loginType = 0;
                SdkUser latestUser = LoginFlow.getLatestLoginUser(HgActivity.this);
                boolean isNeedAutoLogin = latestUser != null;
                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin:" + isNeedAutoLogin);
                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin..sdklogout:" + ConstantUtils.hasInvokeSdkLogout);
                // Auto-login needs both a saved latest user and a clear SDK-logout flag. For
                // example, with hasInvokeSdkLogout true the login page opens even though a
                // previous user exists. sIsAutoLogin records which path was taken.
                if (isNeedAutoLogin && !ConstantUtils.hasInvokeSdkLogout) {
                    ConstantUtils.sIsAutoLogin = true;
                    AutoLoginManager.autoLogin(HgActivity.this, latestUser);
                    return;
                }
                ConstantUtils.sIsAutoLogin = false;
                CommonUtils.startLoginPage(HgActivity.this, false, true);
            }
        });
    }

    public final void showAccountCenter(final Parcelable data, final boolean isNeedAutoBindPhone) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Global.getInstance().getLoginResult() == null) {
                    invokeLoginFlow(HgActivity.this);
                } else {
                    // from_page is 5 when isNeedAutoBindPhone is set (type 11) and 6 otherwise
                    // (type 1). Numeric type strings from the dialog update loginType in the same
                    // way as in showAccountCancellatingTip.
                    DialogManager.showDialog(HgActivity.this, AccountCenterNewDialog.class,
                            DialogManager.newParams().put("key_overlay", true)
                                    .put("data", data)
                                    .put("type", loginType)
                                    .put("key_show_back", false)
                                    .put("key_show_close", true)
                                    .put("from_page", isNeedAutoBindPhone?5:6)
                                    .put("updateTypeListener", new IResultListener() {

                        @Override
                        public void onRet(String type) {
                            try {
                                loginType = Integer.parseInt(type);
                            } catch (Throwable ignore) { }
                        }
                    }));
                }
            }
        });
    }

    public final void setBlankClickListener(final String type) {
        if (getWindow() != null) {
            View contentView = getWindow().findViewById(android.R.id.content);
            if (contentView != null) {
                // A tap on the window's content root is only tracked with the type string; it does
                // not close the activity.
                contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventTracker.track(HgActivity.this, "g_c_click_blank_hg_act",
                                "type", type);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to all three managers in this order, and each decides whether the
        // request code belongs to it.
        super.onActivityResult(requestCode, resultCode, data);
        DialogManager.onActivityResult(this, requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
        LayoutLauncher.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LayoutLauncher gets the back press first and returns true when it consumes it. Otherwise
        // the activity finishes without calling super.onBackPressed.
        if (LayoutLauncher.onBackPressed(this)) return;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogManager.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        loginType = intent.getIntExtra("type", -1);
        // A missing "type" extra leaves -1, and the activity finishes before any setup or
        // dispatch.
        if (loginType == -1) {
            finish();
        } else {
            // Analytics, blank-click tracking and ActivitySetup.apply all run before the type
            // dispatch. An unlisted type, such as 19, gets only this setup and shows nothing.
            DataAnalyzeUtils.callHgActivityType(this, loginType + "");
            setBlankClickListener(loginType + "");
            ActivitySetup.apply(this);
            Parcelable data = intent.getParcelableExtra("data");
            switch (loginType) {
                case 0:
                    autoLoginOrShowLogin();
                    break;
                case 1:
                    showAccountCenter(data, false);
                    break;
                case 2:
                    // Payment needs a logged-in user. Without one the pay listener gets -2 with
                    // PAY_NEED_LOGIN, and the activity finishes; type 2 matches no case in
                    // onDestroy.
                    if (Global.getInstance().getLoginResult() == null) {
                        Global.getInstance().noticePayResult(-2, ErrorMessage.PAY_NEED_LOGIN.getMessage());
                        finish();
                        return;
                    }
                    // The age signal starts before the pay layout is shown, and only when age
                    // verification is on.
                    if (Global.getInstance().isUseAgeVerify()) {
                        GoogleUtil.startGoogleAgeSignal(HgActivity.this);
                    }
                    LayoutLauncher.show(this, PayIndexLayout.class,
                            LayoutLauncher.newParams().put("key_overlay",true)
                                    .put("data",data));
                    break;
                case 3:
                    LoginNoUIManager.thirdLoginByType(this, intent.getIntExtra("third", 0));
                    break;
                case 4:
                    CommonUtils.loginBind(this, intent.getIntExtra("third", 0));
                    break;
                case 5:
                    LoginNoUIManager.startThirdLogin(this, com.ralsatec.global.third.ThirdChannel.create(intent.getIntExtra("third", 0)));
                    break;
                case 6:
                    CommonUtils.startLoginPage(this, false, true);
                    break;
                case 7:
                    DialogManager.showDialog(this, SuidPsdLogin.class,
                            DialogManager.newParams().put("key_overlay", true)
                                    .put("from_page", 2)
                                    .put("key_show_back", true)
                                    .put("key_show_close", false));
                    break;
                case 8:
                    DialogManager.showDialog(this, AccountCenterSUIDPwdDialog.class,
                            DialogManager.newParams().put("key_overlay", true));
                    break;
                case 9:
                    DialogManager.showDialog(this, AccountPsdLogin.class,
                            DialogManager.newParams().put("key_overlay", true)
                                    .put("from_page", 2)
                                    .put("key_show_back", true)
                                    .put("key_show_close", false));
                    break;
                case 10:
                    CommonUtils.startHistoryLoginPage(this, true, false, true);
                    break;
                case 11:
                    showAccountCenter(data, true);
                    break;
                case 12:
                    DialogManager.showDialog(HgActivity.this, XsollaIndexDialog.class,
                            DialogManager.newParams().put("key_overlay", true)
                                    .put("data", data)
                                    .put("isOut", intent.getBooleanExtra("isOut", false))
                                    .put("cpUid", intent.getStringExtra("cpUid")));
                    break;
                case 13:
                    CommonUtils.bindEmail(this, Global.getInstance().getOnBindEmailListener());
                    break;
                case 14:
                    new LoginSucceedTip(this).show();
                    break;
                case 15:
                    LoginNoUIManager.quickLogin(this, intent.getIntExtra("third", 0),intent.getStringArrayExtra("params"));
                    break;
                case 16:
                    showAccountCancellatingTip();
                    break;
                case 17:
                    LoginNoUIManager.loginWithCredentials(this, intent.getIntExtra("third", 0),intent.getStringArrayExtra("params"));
                    break;
                case 18:
                    LoginNoUIManager.tryThirdAutoLoginV2(this, intent.getIntExtra("third", 0));
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.onDestroy(this);
        ThirdController.onDestroy(this);
        LayoutLauncher.onDestroy(this);

        UserInfo userInfo = Global.getInstance().getLoginResult();

        // A login result with a non-empty refund-fix-order page URL counts as no user for the
        // reporting below. It therefore ends in the "close" or "unknown" branch instead of
        // success.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getRefundFixOrderPageUrl())) {
            userInfo = null;
        }

        // Types 0, 6, 10 and 11 share the login-result branch. Any other type, including 2 and 16,
        // reports nothing here.
        switch (loginType) {
            case 0:
            case 6:
            case 10:
            case 11: {
                // START_LOGIN is cleared whatever the outcome, before success or failure is
                // reported.
                FlowStateManager.getInstance().remove(FlowEvent.START_LOGIN);
                if (userInfo != null) {
                    ConstantUtils.hasInvokeSdkLogout = false;
                    Global.getInstance().updateLoginUserCache();
                    // Silent login reports success at once. Otherwise, if SHOW_LOGIN_TIP is
                    // absent, type 14 is launched, and that activity's own onDestroy reports the
                    // result. If SHOW_LOGIN_TIP is present, the flag is cleared and the result is
                    // reported directly.
                    if (SdkConfigProvider.get().isSilentLogin()) {
                        Global.getInstance().noticeLoginResult();
                    } else {
                        if (!FlowStateManager.getInstance().contains(FlowEvent.SHOW_LOGIN_TIP)) {
                            // 登录成功
                            startActivityWithType(this, 14);
                        } else {
                            // 直接登录成功
                            FlowStateManager.getInstance().remove(FlowEvent.SHOW_LOGIN_TIP);
                            Global.getInstance().noticeLoginResult();
                        }
                    }
                    DataAnalyzeUtils.reportLoginMsg(this, userInfo);
                } else if (Global.getInstance().isLoginClose()) {
                    Global.getInstance().noticeLoginResultWithoutSuccess(4, "close");
                } else {
                    EventTracker.track(this, "g_c_activity_destroy", getClass().getCanonicalName());
                    Global.getInstance().noticeLoginResultWithoutSuccess(5, "unknown");
                }
            }
            break;
            case 14: {
                // This matches the launch in the login branch above. The success tip reports the
                // login result only when SHOW_LOGIN_TIP is absent, which is the case in which it
                // was launched.
                if (!FlowStateManager.getInstance().contains(FlowEvent.SHOW_LOGIN_TIP)) {
                    Global.getInstance().noticeLoginResult();
                }
            }
            break;
            case 1: {
                // The account center (type 1) reports its bind result when it closes, whatever
                // happened in it.
                Global.getInstance().noticeBindResult();
            }
            break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the three managers see the new intent; this method does not rerun the type dispatch
        // from onCreate.
        DialogManager.onNewIntent(this, intent);
        ThirdController.onNewIntent(this, intent);
        LayoutLauncher.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume reach the managers in the same order as the other callbacks.
        DialogManager.onPause(this);
        ThirdController.onPause(this);
        LayoutLauncher.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        ThirdController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        LayoutLauncher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogManager.onResume(this);
        ThirdController.onResume(this);
        LayoutLauncher.onResume(this);
    }

}
