// Stand-ins for the kotlinx.coroutines calls that the app names w6.F_2, w6.x_2 and w6.m0_2
// (minified): the IO dispatcher, a scope, launch and cancel, handed on to kotlinx.coroutines.
package w6

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object F_2 {
    @JvmField
    val c: CoroutineDispatcher = Dispatchers.IO
}

object x_2 {
    fun b(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** Launches [block] in [scope]; [defaults] is the default-argument mask of the call. */
    @Suppress("UNUSED_PARAMETER")
    fun l(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int): m0_2 =
        m0_2(scope.launch(context ?: EmptyCoroutineContext, block = block))
}

class m0_2(internal val job: Job) {
    fun b(cause: CancellationException?) = job.cancel(cause)
}
