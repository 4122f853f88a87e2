/*
 * Holds a context, an optional user agent, a traffic-stats tag defaulting to -1, and two timeouts
 * defaulting to 0.
 */
package com.belneria.hierarchy.request

import android.content.Context

class RequestConfig(
  val context: Context,
  val userAgent: String? = null,
  val trafficStatsTag: Int = -1,
  val connectTimeout: Int = 0,
  val readTimeout: Int = 0,
) : RequestOptions {
  companion object
}
