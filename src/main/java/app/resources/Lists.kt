package app.resources

object Lists {
    fun <T> empty(): List<T> = emptyList()
}
