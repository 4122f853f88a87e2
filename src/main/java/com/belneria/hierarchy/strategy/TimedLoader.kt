package com.belneria.hierarchy.strategy

import com.belneria.hierarchy.data.DataSource
import com.belneria.hierarchy.request.DataRequest
import com.belneria.hierarchy.request.DiskRequest
import com.belneria.hierarchy.request.MemoryRequest
import com.belneria.hierarchy.task.LoadTask
import kotlin.jvm.JvmOverloads

/**
 * A [Strategy] that submits a [LoadTask] carrying [durationMillis] to its [Target].
 *
 * @property target The [Target] that receives the task.
 * @property dataRequest The [DataRequest] that provides the key and priority of the task.
 * @property durationMillis The duration passed to the task, must be > 0.
 * @property cacheable Passed to the task.
 */
class TimedLoader @JvmOverloads constructor(
  private val target: Target,
  private val dataRequest: DataRequest,
  private val durationMillis: Int,
  private val cacheable: Boolean
) : Strategy {
  
  init {
    require(durationMillis > 0) {
      "durationMillis must be > 0."
    }
  }
  
  override fun execute() {
    val task = LoadTask(
      target.source,
      dataRequest.key,
      dataRequest.config.priority,
      durationMillis,
      dataRequest !is MemoryRequest || !dataRequest.isCacheable,
      cacheable
    )
    // A request that is neither a memory nor a disk request submits nothing.
    when (dataRequest) {
      is MemoryRequest -> target.submitMemory(task)
      is DiskRequest -> target.submitDisk(task)
    }
  }
  
  /**
   * A [Strategy.StrategyFactory] to create [TimedLoader]s.
   *
   * @property durationMillis The duration passed to created loaders, must be > 0.
   * @property cacheable Passed to created loaders.
   */
  class TimedLoaderFactory @JvmOverloads constructor(
    private val durationMillis: Int = 100,
    private val cacheable: Boolean = false
  ) : Strategy.StrategyFactory {
    
    init {
      require(durationMillis > 0) {
        "durationMillis must be > 0."
      }
    }
    
    override fun create(target: Target, request: DataRequest): Strategy {
      // Only memory requests not served from the memory cache get a timed loader.
      return if (request !is MemoryRequest || request.dataSource == DataSource.MEMORY_CACHE) {
        // Requests that are not memory requests or come from the memory cache use the default factory.
        Strategy.StrategyFactory.DEFAULT.create(target, request)
      } else {
        TimedLoader(target, request, durationMillis, cacheable)
      }
    }
    
    /**
     * Two factories with the same duration and cacheable flag are equal.
     */
    override fun equals(other: Any?) = other is TimedLoaderFactory &&
        durationMillis == other.durationMillis &&
        cacheable == other.cacheable
    
    override fun hashCode(): Int {
      // Matches equals. For example, duration 100 with cacheable false gives 31 * 100 + 1237 =
      // 4337.
      var result = durationMillis
      result = 31 * result + cacheable.hashCode()
      return result
    }
  }
}
