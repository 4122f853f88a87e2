package com.belneria.hierarchy.strategy

import com.belneria.hierarchy.request.DataRequest
import com.belneria.hierarchy.request.DiskRequest
import com.belneria.hierarchy.request.MemoryRequest
import com.belneria.hierarchy.task.LoadTask

/**
 * How the task of a request reaches its [Target].
 */
fun interface Strategy {

  fun execute()

  /**
   * Makes the [Strategy] for a request to a target.
   */
  interface StrategyFactory {

    fun create(target: Target, request: DataRequest): Strategy

    companion object {

      /**
       * Submits the task of the request at once, with no duration.
       */
      @JvmField
      val DEFAULT: StrategyFactory = object : StrategyFactory {
        override fun create(target: Target, request: DataRequest) = Strategy {
          val task = LoadTask(target.source, request.key, request.config.priority, 0,
              request !is MemoryRequest || !request.isCacheable, false)
          when (request) {
            is MemoryRequest -> target.submitMemory(task)
            is DiskRequest -> target.submitDisk(task)
          }
        }
      }
    }
  }
}
