package eu.oblalix.skanzen.api

import android.os.Looper
import api.Result
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Runs an ApiManager call off the main thread, as a view model's coroutine does, while the test's
 * main looper delivers what the app posts to it (the session's login answers there).
 */
@OptIn(DelicateCoroutinesApi::class)
fun <T> call(block: suspend () -> T): T {
    val deferred = GlobalScope.async(Dispatchers.IO) { block() }
    while (!deferred.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return runBlocking { deferred.await() }
}

fun <T> Result<T>.data(): T = (this as? Result.Success)?.data ?: throw AssertionError("expected success, got $this")
