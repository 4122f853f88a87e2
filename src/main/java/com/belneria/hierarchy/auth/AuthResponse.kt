/*
 * Holds an authorization result that extends BaseResponse; parseAuthResponse fills it by reading
 * fixed keys from a Bundle.
 */
package com.belneria.hierarchy.auth

import android.os.Bundle
import com.belneria.hierarchy.response.BaseResponse

data class AuthResponse(
    val authCode: String,
    val state: String?,
    val grantedPermissions: String,
    override val errorCode: Int,
    override val errorMsg: String?,
    override val extras: Bundle? = null,
    val authError: String? = null,
    val authErrorDescription: String? = null,
) : BaseResponse() {
    /**
     * Declared in the body, so it stays out of the data class's equals, hashCode and copy.
     */
    override val version: Int = 2
}

internal fun Bundle.parseAuthResponse(): AuthResponse {
    // Absent keys give an empty authCode and grantedPermissions, an errorCode of 0, and null for
    // the rest.
    return AuthResponse(
        authCode = getString("_bytedance_params_authcode", ""),
        state = getString("_bytedance_params_state"),
        grantedPermissions = getString("_bytedance_params_granted_permission", ""),
        errorCode = getInt("_bytedance_params_error_code"),
        errorMsg = getString("_bytedance_params_error_msg"),
        extras = getBundle("_bytedance_params_extra"),
        authError = getString("_bytedance_params_auth_error"),
        authErrorDescription = getString("_bytedance_params_auth_error_description"),
    )
}
