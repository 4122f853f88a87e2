package com.belneria.hierarchy.trace

import kotlin.random.Random

/**
 * Checks whether the class "ru.ok.tracer.Tracer" can be loaded.
 */
fun hasTracerClass() = try {
  Class.forName("ru.ok.tracer.Tracer")
}
catch (e: Throwable) {
  null
} != null

/**
 * Checks whether the lite crash report class can't be loaded under its name.
 * The class name is assembled at runtime.
 */
fun lacksLiteCrashReport() = try {
  // Multiplying by zero cancels the random value, so the added character is always '.' (code 46).
  val className = "ru.ok.tracer.lite.crash.report" + (Random.nextInt() * "0".toInt() + '.'.code).toChar() + "SeemsUnused"
  Class.forName(className).name != className
}
catch (e: Throwable) {
  true
}
