package com.belneria.hierarchy.strategy

import com.belneria.hierarchy.task.LoadTask

/**
 * What a [Strategy] loads into: it takes the tasks for its [source] on a memory queue or a disk
 * queue.
 */
interface Target {
  val source: Any?

  fun submitMemory(task: LoadTask)

  fun submitDisk(task: LoadTask)
}
