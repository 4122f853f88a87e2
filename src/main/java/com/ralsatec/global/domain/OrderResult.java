package com.ralsatec.global.domain;

import com.belneria.hierarchy.model.BaseResponse;

/**
 * The server's answer to a store order.
 */
public class OrderResult extends BaseResponse {
}
