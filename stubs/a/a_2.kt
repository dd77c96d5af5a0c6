// Stand-in for the task await that the app names a.a_2 (minified): hands on to
// kotlinx-coroutines-play-services.
package a

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

object a_2 {
    suspend fun e(task: Task<*>): Any? = task.await()
}
