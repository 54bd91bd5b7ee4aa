/*
 * Lets an item report its section type and an item limit.
 */
package app.resources

interface SectionProvider {
    val sectionType: SectionType
    val itemLimit: Int
}
