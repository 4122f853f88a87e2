package com.belneria.hierarchy.trace

import android.os.Build
import android.os.Process
import android.os.SystemClock

class TraceState {

  /**
   * The start time of application process. The time is obtained from [Process.getStartElapsedRealtime] whether it's
   * possible.
   */
  val startTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Process.getStartElapsedRealtime()
  } else {
    // Below API 24, this is when this TraceState was created rather than when the process started.
    SystemClock.elapsedRealtime()
  }

  /**
   * Trace events.
   */
  val events = ArrayDeque<Any>()
}
