/*
 * Holds CreationExtras values in the inherited map, which callers may change, starting from a copy
 * of another instance's entries.
 */
package app.viewmodel

/**
 * Implementation of [CreationExtras] that allows modifications.
 */
class MutableCreationExtras(
  initialExtras: CreationExtras = Empty
) : CreationExtras() {
  init {
    map.putAll(initialExtras.map)
  }

  override operator fun <T> get(key: Key<T>): T? {
    @Suppress("UNCHECKED_CAST")
    return map[key] as T?
  }

  operator fun <T> set(key: Key<T>, t: T?) {
    map[key] = t
  }
}
