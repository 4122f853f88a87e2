/*
 * Supplies attributes as a JSON object string, which is parsed into each event.
 */
package com.mirevia.data.callback;

/**
 * 动态公共属性，属性以JSON字符串返回，每次上报事件时获取
 */
public interface DynamicPublicAttributeValue {
    String getDynamicPublicAttributeValue();
}
