package com.belneria.hierarchy.queue

import android.os.SystemClock
import com.belneria.hierarchy.report.Reporter
import com.belneria.hierarchy.trace.TraceState
import com.belneria.hierarchy.tracer.Tracer

/**
 * Hands the recorded events of a trace to a [Reporter], oldest first.
 */
class ReportQueue(private val tracer: Tracer, private val reporter: Reporter) {

  /**
   * Reports and removes each event of [state], with the time since the process started.
   * Returns how many events were reported.
   */
  fun flush(state: TraceState): Int {
    var count = 0
    while (true) {
      val event = synchronized(state.events) { state.events.removeFirstOrNull() } ?: return count
      reporter.report("${tracer.name} +${SystemClock.elapsedRealtime() - state.startTime}ms $event")
      count++
    }
  }
}
