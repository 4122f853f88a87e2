/*
 * Enumerates result kinds, from none through init outcomes and low-memory events.
 */
package com.Common;

public enum SDKDataReturnType
{
    None,
    CreateInstance,
    SDKInitSuccess,
    SDKInitError,
    GameLowMemory,
    BDCServerBean,
}
