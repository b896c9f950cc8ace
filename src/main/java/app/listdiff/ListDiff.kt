/*
 * Holds two mutable lists, deleted and inserted items, both empty by default.
 */
package app.listdiff

class ListDiff<T>(
    val deletedData: MutableList<T> = mutableListOf(),
    val insertedData: MutableList<T> = mutableListOf()
)
