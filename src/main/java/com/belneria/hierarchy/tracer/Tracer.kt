package com.belneria.hierarchy.tracer

/**
 * A named source of trace events.
 */
class Tracer(val name: String)
