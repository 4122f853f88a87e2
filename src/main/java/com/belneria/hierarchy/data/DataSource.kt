package com.belneria.hierarchy.data

/**
 * Where the data of a request comes from.
 */
enum class DataSource {
  MEMORY_CACHE,
  MEMORY,
  DISK,
  NETWORK
}
