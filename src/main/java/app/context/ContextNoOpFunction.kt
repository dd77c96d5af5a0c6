package app.context

import android.content.Context

/**
 * A Context callback that does nothing, for places that need a (Context) -> Unit.
 */
internal object ContextNoOpFunction : (Context) -> Unit {
    override fun invoke(context: Context) = Unit
}
