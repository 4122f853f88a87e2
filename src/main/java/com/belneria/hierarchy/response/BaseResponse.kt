package com.belneria.hierarchy.response

import android.os.Bundle

/**
 * The common fields of a sign-in result that comes back in a Bundle.
 */
abstract class BaseResponse {
    abstract val errorCode: Int
    abstract val errorMsg: String?
    abstract val extras: Bundle?
    abstract val version: Int
}
