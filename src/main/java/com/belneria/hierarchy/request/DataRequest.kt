package com.belneria.hierarchy.request

import com.belneria.hierarchy.data.DataSource

/**
 * A request for the data stored under [key], loaded as its [config] says.
 */
abstract class DataRequest(val key: String, val config: Config) {

  /**
   * How a request is loaded: tasks of a higher [priority] are loaded first.
   */
  class Config(val priority: Int)
}

/**
 * A request answered from memory; [dataSource] tells where that memory got the data.
 */
class MemoryRequest(
  key: String,
  config: Config,
  val isCacheable: Boolean,
  val dataSource: DataSource
) : DataRequest(key, config)

/**
 * A request answered from disk.
 */
class DiskRequest(key: String, config: Config) : DataRequest(key, config)
