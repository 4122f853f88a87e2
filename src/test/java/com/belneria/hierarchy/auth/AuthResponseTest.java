/*
 * Checks that parseAuthResponse turns a sign-in result Bundle into an AuthResponse. Each prefixed
 * key is read into one getter. When keys are absent, the code and permissions fall back to empty
 * strings, the error code to 0, and the rest to null.
 */
package com.belneria.hierarchy.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthResponseTest {

    @Test
    public void parsesSignInResultBundle() {
        Bundle extra = new Bundle();
        extra.putString("scope", "user.info");
        Bundle bundle = new Bundle();
        bundle.putString("_bytedance_params_authcode", "code-1");
        bundle.putString("_bytedance_params_state", "s1");
        bundle.putString("_bytedance_params_granted_permission", "user.info.basic");
        bundle.putInt("_bytedance_params_error_code", -2);
        bundle.putString("_bytedance_params_error_msg", "cancelled");
        bundle.putBundle("_bytedance_params_extra", extra);
        bundle.putString("_bytedance_params_auth_error", "access_denied");

        // parseAuthResponse is a top-level Kotlin function, reached from Java through its file
        // class AuthResponseKt.
        AuthResponse response = AuthResponseKt.parseAuthResponse(bundle);

        assertEquals("code-1", response.getAuthCode());
        assertEquals("s1", response.getState());
        assertEquals("user.info.basic", response.getGrantedPermissions());
        assertEquals(-2, response.getErrorCode());
        assertEquals("cancelled", response.getErrorMsg());
        assertEquals("user.info", response.getExtras().getString("scope"));
        assertEquals("access_denied", response.getAuthError());
        // No description key was put, so its getter stays null.
        assertNull(response.getAuthErrorDescription());
        // The version is 2 though the Bundle has no version key, so the parser sets it itself.
        assertEquals(2, response.getVersion());
    }

    @Test
    public void missingKeysGiveEmptyCodeZeroErrorAndNulls() {
        AuthResponse response = AuthResponseKt.parseAuthResponse(new Bundle());

        // The code and granted permissions default to "" rather than null, so callers can use them
        // without a null check.
        assertEquals("", response.getAuthCode());
        assertEquals("", response.getGrantedPermissions());
        assertEquals(0, response.getErrorCode());
        assertNull(response.getState());
        assertNull(response.getErrorMsg());
        assertNull(response.getExtras());
    }
}
