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
     * Fixed at 2 for every auth response; it is never read from the bundle.
     */
    override val version: Int = 2
}
