/*
 * Declares an empty marker interface, which RequestConfig implements.
 */
package com.belneria.hierarchy.request

interface RequestOptions
