package app.viewmodel

abstract class CreationExtras {
  /**
   * Internal so MutableCreationExtras can copy entries from another instance.
   */
  internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

  abstract operator fun <T> get(key: Key<T>): T?

  /**
   * Key for a value stored in [CreationExtras].
   */
  interface Key<T>

  /**
   * Default implementation of [CreationExtras] that doesn't have [Key] values set.
   */
  object Empty : CreationExtras() {
    // Empty never stores values, so every key reads as null.
    override fun <T> get(key: Key<T>): T? = null
  }
}
