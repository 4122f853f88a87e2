package com.belneria.hierarchy.task

/**
 * One load that a strategy hands to its target: the data under [key] for [source], in
 * [priority] order, taking [durationMillis] (0: at once). [uncached] is true unless the data
 * came from a cacheable memory request.
 */
data class LoadTask(
  val source: Any?,
  val key: String,
  val priority: Int,
  val durationMillis: Int,
  val uncached: Boolean,
  val cacheable: Boolean
)
