package app.ryw

/**
 * rywDelay is nullable, so a token may come with no delay.
 */
data class RywData(
    val rywToken: String,
    val rywDelay: Long?
)
