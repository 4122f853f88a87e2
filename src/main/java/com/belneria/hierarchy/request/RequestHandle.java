package com.belneria.hierarchy.request;

/**
 * A handle on a request in flight. HttpUtils.request gives none back (null).
 */
public interface RequestHandle {
}
