/*
 * Holds two untyped nullable values; as a plain class, equality is by identity.
 */
package util.pair

class ObjectPair(
    val first: Any?,
    val second: Any?,
)
