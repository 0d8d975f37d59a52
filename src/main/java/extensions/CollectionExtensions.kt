/*
 * True only for a collection that is not null and has at least one element.
 */
package extensions

object CollectionExtensions {
    fun hasItems(list: Collection<*>?): Boolean = !list.isNullOrEmpty()
}
