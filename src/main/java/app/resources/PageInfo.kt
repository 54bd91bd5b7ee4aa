package app.resources

/**
 * A page's title and its place among the pages (lower comes first).
 */
class PageInfo(val title: CharSequence, val priority: Int = 0)
