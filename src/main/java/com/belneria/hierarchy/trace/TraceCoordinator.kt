package com.belneria.hierarchy.trace

import com.belneria.hierarchy.queue.ReportQueue
import com.belneria.hierarchy.report.Reporter
import com.belneria.hierarchy.tracer.Tracer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.jvm.JvmOverloads

class TraceCoordinator @Inject @JvmOverloads constructor(
  /**
   * The tracer this coordinator works with.
   */
  val tracer: Tracer,
  /**
   * The configuration used by the coordinator.
   */
  private val configuration: Config = Config.Builder().build()
) {

  /**
   * Process start time and trace events.
   */
  val traceState = TraceState()

  /**
   * The reporter created for [tracer].
   */
  val reporter = Reporter.create(tracer)

  /**
   * Report queue built from [tracer] and [reporter].
   */
  val queue = ReportQueue(tracer, reporter)

  /**
   * This property is used to determine if tracing is enabled currently.
   * Tracing is considered enabled if it is explicitly configured or one of following conditions is met:
   *  - the "ru.ok.tracer.lite.crash.report" class can be loaded
   *  - the "ru.ok.tracer.Tracer" class can be loaded
   */
  val enabled by lazy(LazyThreadSafetyMode.PUBLICATION) {
    // Evaluated once per coordinator, so later config or classpath changes are ignored. An
    // explicit enable skips both class lookups.
    configuration.isEnabled || !lacksLiteCrashReport() || hasTracerClass()
  }

  /**
   * Counter shared by all coordinators whose tracers have the same name.
   */
  val counter: AtomicInteger = tracerCounters.getOrPut(tracer.name) { AtomicInteger() }

  /**
   * Configuration of [TraceCoordinator].
   */
  class Config(builder: Builder) {

    /**
     * Is tracing explicitly enabled.
     */
    val isEnabled = builder.enabled

    /**
     * Builder to simplify construction of config.
     */
    class Builder {

      /**
       * Is tracing explicitly enabled. Implementation detail for [isEnabled].
       */
      var enabled = false

      /**
       * Constructs from builder.
       */
      fun build() = Config(this)
    }

    companion object
  }

  companion object {

    /**
     * Counters keyed by tracer name.
     */
    private val tracerCounters = ConcurrentHashMap<String, AtomicInteger>()
  }
}
