/*
 * Supplies a map of attributes that is merged into each event when it is sent.
 */
package com.mirevia.data.callback;

import java.util.Map;

/**
 * 动态公共属性，每次上报事件时获取
 */
public interface DynamicPublicAttribute {
    Map<String, Object> getDynamicPublicAttribute();
}
