package com.dalnotec.iwolf

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

fun prefs(): SharedPreferences = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

/** Runs the main looper until [done] holds, while work on other threads posts back to it. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.nanoTime() + 10_000_000_000L
    while (!done() && System.nanoTime() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("condition not met in 10 s", done())
}

inline fun <reified T : Any> systemService(): T = app.getSystemService(T::class.java)!!
