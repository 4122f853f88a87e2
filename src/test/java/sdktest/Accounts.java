package sdktest;

import android.app.Activity;

import com.belneria.hierarchy.login.LoginNoUIManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConstantUtils;

/** A logged-in account for the account tests. */
public final class Accounts {

    /** Logs in a new tourist without the SDK's screens. */
    public static void loginTourist(Activity activity) throws InterruptedException {
        Global.getInstance().setLoginResult(null);
        ConstantUtils.sOnLoginListener = null;
        LoginNoUIManager.thirdLoginByType(activity, 0);
        SdkTests.until(() -> Global.getInstance().getLoginResult() != null);
    }
}
