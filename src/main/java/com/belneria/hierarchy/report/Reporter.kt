package com.belneria.hierarchy.report

import android.util.Log
import com.belneria.hierarchy.tracer.Tracer

/**
 * Reports trace lines to the log, under the name of its tracer.
 */
class Reporter private constructor(private val tag: String) {

  fun report(line: String) {
    Log.i(tag, line)
  }

  companion object {

    @JvmStatic
    fun create(tracer: Tracer) = Reporter(tracer.name)
  }
}
